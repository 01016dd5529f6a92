package com.brivilin.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;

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

    /**
     * Share sheet for a text: copy it, or send it through an app of the device (all of them when
     * showAllTargets). The listener hears the chosen target, or the cancel.
     */
    public static void showShareDialog(Context context, String text,
                                       ShareTargetResolver.ShareListener listener, boolean showAllTargets) {
        String[] targets = {context.getString(R.string.screenrec_share_copy),
                context.getString(R.string.screenrec_share_more)};
        new AlertDialog.Builder(context)
                .setItems(targets, (dialog, which) -> {
                    if (which == 0) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
                        listener.onShareClicked("copy", targets[0], "screenrec_share_copy");
                    } else {
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, listener.getShareText(text, targets[1]));
                        Intent chooser = Intent.createChooser(send, targets[1]);
                        if (!(context instanceof Activity)) {
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(chooser);
                        listener.onShareClicked("more", targets[1], "screenrec_share_more");
                    }
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    /** Shares a saved video through an app of the device; the listener hears the send. */
    public static void share(Activity activity, ShareVideoInfo info,
                             ShareTargetResolver.ShareListener listener, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getPath())));
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.screenrec_share_more)));
        if (listener != null) {
            listener.onShareClicked("video", null, "screenrec_share_more");
        }
    }
}
