package com.brivilin.recorder;

/** Events of the premium entrance on the live screens. */
public class PremiumEntranceReporter {

    public static void reportShown(String platform, boolean subscribed) {
        EventLogger.logEvent("premium_entrance", "show_" + subscribed, platform);
    }

    public static void reportClick(String platform, boolean subscribed) {
        EventLogger.logEvent("premium_entrance", "click_" + subscribed, platform);
    }
}
