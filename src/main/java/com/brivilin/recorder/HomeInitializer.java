package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.io.File;

/**
 * Start-up work of the home screen that runs once per process: removes the unfinished files an
 * interrupted "add ads" task left in the cache, and asks the app server whether the promotion
 * feature is on (the home screen shows its tab from the next start).
 */
public class HomeInitializer {
    private static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        PromotionStatusManager.getInstance().refresh(false);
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
