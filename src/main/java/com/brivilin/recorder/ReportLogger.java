/*
 * Logs time-show screen events to EventLogger under the timeshow category, joining ids and modes
 * into one underscore-separated label per event.
 */
package com.brivilin.recorder;

/** Usage events of the time-show screen. */
public class ReportLogger {

    private static void report(String action, String label) {
        EventLogger.logEvent("timeshow", action, label);
    }

    /**
     * The selected flag picks the action. Selecting ad 42 from referrer feed in mode live logs
     * select with label 42_feed_live; deselecting logs unselect with the same label.
     */
    public static void reportSelect(long adId, String adName, String referrer, boolean selected, String mode) {
        report(selected ? "select" : "unselect", adId + "_" + referrer + "_" + mode);
    }

    public static void reportLinkCopied(long id, String adName, String productType, String mode) {
        report("link_copied", id + "_" + productType + "_" + mode);
    }

    public static void reportLinkClick(long id, String adName, String mode) {
        report("link_click", id + "_" + mode);
    }

    public static void reportDownloadClick(long id, String adName, String mode) {
        report("download_click", id + "_" + mode);
    }

    public static void reportPreviewClick(long id, String adName) {
        report("preview_click", String.valueOf(id));
    }

    public static void reportVideoDownload(long id, String adName) {
        report("video_download", String.valueOf(id));
    }

    public static void reportVideoDownloadSuccess(long id, String adName) {
        report("video_download_success", String.valueOf(id));
    }

    /**
     * The reason follows the id, so id 7 failing with timeout gives 7_timeout.
     */
    public static void reportVideoDownloadFailed(long id, String adName, String reason) {
        report("video_download_failed", id + "_" + reason);
    }
}
