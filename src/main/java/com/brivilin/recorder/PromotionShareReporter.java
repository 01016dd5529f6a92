package com.brivilin.recorder;

/** Analytics of the promoted-video share dialog on the home screen. */
public class PromotionShareReporter {

    public static void reportShow() {
        EventLogger.logEvent("promotion_share", "show", null);
    }

    public static void reportClick(String button) {
        EventLogger.logEvent("promotion_share", "click", button);
    }
}
