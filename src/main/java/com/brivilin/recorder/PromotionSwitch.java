package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** The promotion switch: choosing a promotion turns promoted sharing on; downloads are counted. */
public class PromotionSwitch {

    public static void turnOn() {
        PromotionConfig.getInstance(RecorderRecorderApplication.getInstance()).setPromotedShareEnabled(true);
    }

    public static void notifyDownload() {
        EventLogger.logEvent("promotion", "download", null);
    }
}
