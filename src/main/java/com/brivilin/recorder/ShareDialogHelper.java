package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.brivilin.screen.recorder.main.player.PlayerActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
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
        intent.setDataAndType(ShareTargetResolver.getFileUri(activity, path), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("position", position);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No app handles videos.
            AppLog.error(TAG, "Cannot open video " + path + ": " + e);
        }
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

    /** Plays a video in the app's player; from says which screen asked. */
    public static void playVideo(Context context, String path, String from) {
        PlayerActivity.start(context, path, from);
    }

    /** Opens a video in an editor app of the device (this build has no editor of its own). */
    public static void editVideo(Context context, String path, String from) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(ShareTargetResolver.getFileUri(context, path), "video/*");
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            AppLog.error(TAG, "Cannot open video " + path + ": " + e);
        }
    }

    /** Opens the share sheet for a video. */
    public static void shareVideo(Context context, String path, ShareTargetResolver.ShareListener listener,
                                  ShareTargetResolver.ShareOptions options) {
        ShareTargetResolver resolver = new ShareTargetResolver(context);
        resolver.load(0, path, listener);
        resolver.show();
    }

    /** Deletes a video file off the main thread and reports the outcome on it. */
    public static void deleteVideo(Context context, final String path, final VideoDeleter.DeleteCallback callback) {
        ThreadUtils.runInBackground(() -> {
            final boolean deleted = ImageFileChecker.deleteFile(new File(path));
            if (deleted) {
                MediaUtils.removeMedia(path);
            }
            ThreadUtils.runOnUiThread(() -> {
                if (deleted) {
                    callback.onDeleted();
                } else {
                    callback.onFailed();
                }
            });
        });
    }

    /** Asks to confirm, then deletes the pictures (ImageDeleter). */
    public static void deleteImages(Context context, ArrayList<String> paths, ImageDeleter.DeleteCallback callback) {
        ImageDeleter deleter = new ImageDeleter(context);
        deleter.configure(paths, callback, R.string.screenrec_delete_image_prompt, R.string.screenrec_delete_success);
        deleter.showConfirmDialog();
    }

    /**
     * Lists the apps that take shared text; the picked one is sent the listener's text for it.
     * Closing the list without a pick tells onCancel.
     */
    public static void showShareDialog(final Activity activity, final String text,
            final ShareTargetResolver.ShareListener listener) {
        final PackageManager pm = activity.getPackageManager();
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        final List<ResolveInfo> targets = pm.queryIntentActivities(send, 0);
        CharSequence[] labels = new CharSequence[targets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = targets.get(i).loadLabel(pm);
        }
        final boolean[] picked = {false};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.screenrec_common_share)
                .setItems(labels, (dialog, which) -> {
                    picked[0] = true;
                    String pkg = targets.get(which).activityInfo.packageName;
                    String cls = targets.get(which).activityInfo.name;
                    activity.startActivity(new Intent(send)
                            .setComponent(new ComponentName(pkg, cls))
                            .putExtra(Intent.EXTRA_TEXT, listener.getShareText(text, pkg)));
                    listener.onShareClicked(String.valueOf(targets.get(which).loadLabel(pm)), cls, pkg);
                })
                .setOnDismissListener(dialog -> {
                    if (!picked[0]) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** Shares a saved video through an app of the device, with an optional text. */
    public static void share(Activity activity, ShareVideoInfo info,
                             ShareTargetResolver.ShareListener listener, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, ShareTargetResolver.getFileUri(activity, info.getPath()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.screenrec_share_more)));
        } catch (RuntimeException e) {
            // No app takes videos.
            AppLog.error(TAG, "Cannot share video " + info.getPath() + ": " + e);
        }
    }
}
