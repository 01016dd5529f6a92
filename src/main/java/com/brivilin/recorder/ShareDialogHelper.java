package com.brivilin.recorder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.List;

/** Opens picked or recorded media in the screen that handles it. */
public class ShareDialogHelper {
    private static final String TAG = "ShareDialogHelper";
    private static final String PICTURE_EDIT_ACTIVITY = "com.brivilin.screen.recorder.main.picture.PictureEditActivity";

    /**
     * Opens a video in a video app of the device (this build has no video editor of its own).
     * position is where to start, in ms.
     */
    public static void openVideo(Activity activity, String path, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        intent.putExtra("position", position);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No app handles videos, or the platform refuses file URIs.
            AppLog.error(TAG, "Cannot open video " + path + ": " + e);
        }
    }

    /**
     * Lists the apps that take shared text; the picked app gets the text the listener gives for
     * it. Closing the list, or no app to pick, cancels.
     */
    public static void showShareDialog(Activity activity, String text, ShareTargetResolver.ShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(send, 0);
        if (targets.isEmpty()) {
            listener.onCancel();
            return;
        }
        String[] labels = new String[targets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(targets.get(i).loadLabel(activity.getPackageManager()));
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    ActivityInfo target = targets.get(which).activityInfo;
                    String shareText = listener.getShareText(text, target.packageName);
                    activity.startActivity(new Intent(send).putExtra(Intent.EXTRA_TEXT, shareText)
                            .setClassName(target.packageName, target.name));
                    listener.onShareClicked(shareText, target.packageName, target.name);
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    /**
     * Opens a picture in the picture editor. source says where it came from ("tool": the tools
     * tab).
     */
    public static void openPicture(Activity activity, String path, String source) {
        Intent intent = new Intent();
        intent.setClassName(activity, PICTURE_EDIT_ACTIVITY);
        intent.putExtra("path", path);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }
}
