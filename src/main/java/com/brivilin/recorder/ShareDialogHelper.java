package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.util.ArrayList;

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

    /** Asks, then deletes the pictures (the screenshots list hears of each through REMOVE_IMAGE). */
    public static void deleteImages(Context context, ArrayList<String> paths, ImageDeleter.DeleteCallback callback) {
        ImageDeleter deleter = new ImageDeleter(context);
        deleter.configure(paths, callback, R.string.screenrec_delete_pictures_prompt,
                R.string.screenrec_delete_pictures_success);
        deleter.showConfirmDialog();
    }
}
