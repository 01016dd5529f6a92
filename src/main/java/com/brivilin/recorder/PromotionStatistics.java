/*
 * Sends promotion-module events to EventLogger under the promotion category. buildKey makes the
 * label that the click events carry, and the share and download events put the promotion id in
 * front of it.
 */
package com.brivilin.recorder;

/** Analytics of the promotion module. */
public class PromotionStatistics {

    public static void reportTabShown() {
        EventLogger.logEvent("promotion", "tab_show", null);
    }

    /** One key per promotion and how it pays: mode, bonus and show time. */
    public static String buildKey(String mode, String bonus, long showTime) {
        // Example: mode "a", bonus "5" and showTime 1000 give a_5_1000.
        return mode + "_" + bonus + "_" + showTime;
    }

    public static void reportItemClick(String key) {
        EventLogger.logEvent("promotion", "item_click", key);
    }

    public static void reportShareClick(long id, String title, String key) {
        EventLogger.logEvent("promotion", "share_click", id + "_" + key);
    }

    public static void reportShareCopy(long id, String title, String key) {
        EventLogger.logEvent("promotion", "share_copy", id + "_" + key);
    }

    public static void reportDownloadClick(long id, String title, String key) {
        EventLogger.logEvent("promotion", "download_click", id + "_" + key);
    }

    public static void reportPageChanged() {
        EventLogger.logEvent("promotion", "flip_page", null);
    }
}
