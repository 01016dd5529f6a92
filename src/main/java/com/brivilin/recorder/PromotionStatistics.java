package com.brivilin.recorder;

/** Analytics of the promotion module. */
public class PromotionStatistics {

    public static void reportTabShown() {
        EventLogger.logEvent("promotion", "tab_show", null);
    }
}
