package com.brivilin.recorder;

import android.graphics.BitmapFactory;

import java.io.File;

/** Checks and removes picture files. */
public class ImageFileChecker {

    /** The file exists and decodes as a picture. */
    public static boolean isValidImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
