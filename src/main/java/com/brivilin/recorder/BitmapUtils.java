package com.brivilin.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Decoding and saving pictures. */
public class BitmapUtils {

    /** Decodes the picture, halved until it has at most maxPixels pixels; null if it is none. */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        int sample = 1;
        while ((long) options.outWidth * options.outHeight / ((long) sample * sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /** Decodes a picture file (options may be null); null if it is none. */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Returns the file's path, or "" when it could not be written. */
    public static String saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(format, quality, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            AppLog.warn("BitmapUtils", "save " + file + ": " + e);
        }
        return "";
    }
}
