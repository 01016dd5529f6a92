package com.brivilin.recorder;

/** The YouTube live sync events (the fixed-problem sync, the Rush Gaming sync tip, categories, limits). */
public class SyncHelper {

    private static final String LIVE = "live_details";

    public static void sync() {
        EventLogger.logEvent(LIVE, "problem_fixed_sync", "YouTube");
    }

    public static void reportSyncTipShown() {
        EventLogger.logEvent(LIVE, "sync_tip_show", "YouTube");
    }

    public static void reportSyncTipClick() {
        EventLogger.logEvent(LIVE, "sync_tip_click", "YouTube");
    }

    public static void reportCategoryClick(String platform) {
        EventLogger.logEvent(LIVE, "category_click", platform);
    }

    public static void reportLiveLimited() {
        EventLogger.logEvent(LIVE, "live_limited", "YouTube");
    }

    /** The YouTube category picker was opened from the given page (live helper). */
    public static void logEvent(String page) {
        EventLogger.logEvent(LIVE, "category_picker_open", page);
    }
}
