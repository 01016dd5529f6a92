/*
 * Finds which storage permissions for the running API level are missing and, if any are, adds a
 * headless fragment to a FragmentActivity that makes the request. The fragment then reports the
 * answer to the requester's Callback. For a permanent refusal with openSettings, it opens the
 * app's settings page instead and reports once the user returns. Any refusal marks PermissionGuide
 * as pending, and the fragment removes itself after each outcome.
 */
package com.brivilin.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the storage (media) permission the recorder needs to save and list videos. The
 * request runs in a small headless fragment of the activity, which receives the answer.
 */
public class PermissionRequester {

    private static final String TAG = "permission_requester";

    public interface Callback {
        /** The answer to the permission dialog. */
        void onRequestResult(boolean granted);

        /** Whether the permission is granted on return from the app's system settings. */
        void onSettingsResult(boolean granted);
    }

    private final Activity activity;
    /**
     * Read by the fragment only when the answer arrives, so a callback set after requestIfNeeded
     * still receives it.
     */
    private Callback callback;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester get(Activity activity) {
        // Returns a new requester on every call; nothing is cached per activity.
        return new PermissionRequester(activity);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    static String[] requiredPermissions() {
        // From API 33 on, the per-media read permissions are asked for; older versions ask for
        // write storage.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    static List<String> missingPermissions(Context context) {
        // An empty result means every required permission is already granted.
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Asks for the missing permissions; false when nothing is missing (no request made). With
     * openSettings, a permanent refusal sends the user to the app's settings page.
     */
    public boolean requestIfNeeded(Context context, int requestCode, boolean openSettings) {
        List<String> missing = missingPermissions(context);
        // Also returns false for an activity that is not a FragmentActivity, because the headless
        // fragment needs the support fragment manager.
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.requester = this;
        fragment.permissions = missing.toArray(new String[0]);
        fragment.requestCode = requestCode;
        fragment.openSettings = openSettings;
        // commitAllowingStateLoss lets the fragment be added even after the activity's state is
        // saved; the request itself is made in the fragment's onCreate.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return true;
    }

    /** Headless fragment that makes the request and gets its answer. */
    public static class RequestFragment extends Fragment {
        PermissionRequester requester;
        String[] permissions;
        int requestCode;
        boolean openSettings;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requester is a plain field rather than an argument, so a fragment recreated by the
            // system has none and removes itself without asking.
            if (requester == null) {
                remove();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
            // Starts as true only when at least one result came back; an empty array, as when the
            // dialog is interrupted, counts as refused.
            boolean granted = results.length > 0;
            boolean permanent = false;
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // A refused permission with no rationale to show is taken as "don't ask
                    // again", and one such permission makes the whole refusal permanent. For
                    // example, results {granted, denied} with no rationale for the second give
                    // granted=false and permanent=true.
                    permanent |= !shouldShowRequestPermissionRationale(perms[i]);
                }
            }
            if (!granted && permanent && openSettings) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getContext().getPackageName(), null));
                // Returns without removing the fragment, so it is still attached to receive
                // onActivityResult.
                startActivityForResult(intent, requestCode);
                return;
            }
            if (!granted) {
                // A refusal leaves the guide pending for later display.
                PermissionGuide.setPending(true);
            }
            if (requester.callback != null) {
                requester.callback.onRequestResult(granted);
            }
            remove();
        }

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            // The settings page returns no answer, so granted is worked out again from the current
            // permission state.
            boolean granted = missingPermissions(getContext()).isEmpty();
            if (!granted) {
                PermissionGuide.setPending(true);
            }
            if (requester.callback != null) {
                requester.callback.onSettingsResult(granted);
            }
            remove();
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and removal is skipped in
            // that case.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
