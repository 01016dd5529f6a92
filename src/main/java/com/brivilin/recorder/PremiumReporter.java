package com.brivilin.recorder;

/** Events of the premium entrance (the VIP icon that opens the subscription page). */
public class PremiumReporter {
    public static void reportEntranceClick(String source, boolean premium) {
        EventLogger.logEvent("premium", "entrance_click", source + (premium ? "_premium" : "_free"));
    }

    public static void reportEntranceShow(String source, boolean premium) {
        EventLogger.logEvent("premium", "entrance_show", source + (premium ? "_premium" : "_free"));
    }
}
