package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.io.File;

/**
 * Start-up work of the home screen that runs once per process: removes the unfinished files an
 * interrupted "add ads" task left in the cache.
 */
public class HomeInitializer {
    private static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        File dir = AddAdsTask.getWorkDir(RecorderRecorderApplication.getInstance());
        ThreadUtils.runInBackground(() -> {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
        });
    }
}
