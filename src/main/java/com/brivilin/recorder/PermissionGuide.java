package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * After the user refused the storage permission, a guide explains why it is needed and leads to
 * the app's settings page. It is pending from the refusal until the permission is granted.
 */
public class PermissionGuide {

    private static boolean pending;

    static void setPending(boolean value) {
        pending = value;
    }

    public static boolean isPending() {
        return pending;
    }

    /** Shows the guide dialog; cancelable says whether back or an outside tap closes it. */
    public static void show(final Activity activity, boolean cancelable) {
        pending = false;
        EventLogger.logEvent("permission", "guide_show", activity.getClass().getSimpleName());
        new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_permission_guide_title))
                .setMessage(R.string.screenrec_permission_guide_message)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .setPositiveButton(R.string.screenrec_permission_guide_go, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    try {
                        activity.startActivity(intent);
                    } catch (RuntimeException e) {
                        AppLog.warn("PermissionGuide", "no settings page: " + e);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.screenrec_rate_later, null)
                .show();
    }

    public static void onPermissionGranted(Context context) {
        pending = false;
        EventLogger.logEvent("permission", "granted", null);
    }
}
