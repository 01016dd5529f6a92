package com.brivilin.recorder;

import android.provider.MediaStore;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Keeps MediaStore in step with the app's files. */
public class MediaUtils {

    /** Drops the MediaStore entry of a deleted picture. */
    public static void removeMedia(String path) {
        RecorderRecorderApplication.getInstance().getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }
}
