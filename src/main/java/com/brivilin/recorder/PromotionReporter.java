/*
 * Forwards live-promotion events to EventLogger under one category; the failure and click events
 * join several values with underscores into one label.
 */
package com.brivilin.recorder;

/** Events of the promotion on the live screens (pause image, entrance). */
public class PromotionReporter {

    private static final String CATEGORY = "live_promotion";

    public static void reportPauseImageDownloadStart(String adName) {
        EventLogger.logEvent(CATEGORY, "pause_image_download_start", adName);
    }

    public static void reportPauseImageDownloaded(String adName) {
        EventLogger.logEvent(CATEGORY, "pause_image_downloaded", adName);
    }

    public static void reportPauseImageDownloadFailed(String from, long promotionId, String adName, String error) {
        // Example: from "pause", id 12, ad "x" and error "timeout" give the label
        // pause_12_x_timeout; a null part appears as the text null.
        EventLogger.logEvent(CATEGORY, "pause_image_download_failed", from + "_" + promotionId + "_" + adName + "_" + error);
    }

    public static void reportPromotionClick(String adSource, String from) {
        EventLogger.logEvent(CATEGORY, "promotion_click", adSource + "_" + from);
    }
}
