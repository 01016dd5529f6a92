package com.brivilin.recorder;

import java.io.File;

/** Whether an image was already downloaded. */
public class ImageFileChecker {

    public static boolean exists(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
