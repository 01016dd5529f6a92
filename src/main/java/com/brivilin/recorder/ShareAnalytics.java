/*
 * Sends one "multicast" category event per user action on the multicast live pages through
 * EventLogger, with the method name as the action and an optional label. Label parts pass through
 * String.valueOf and are joined with "_", so a null platform or reason appears as the text "null"
 * instead of throwing. Actions with nothing to add send a null label.
 */
package com.brivilin.recorder;

/** Events of the multicast live pages. */
public class ShareAnalytics {

    public static void reportAddChannel(String platform) {
        EventLogger.logEvent("multicast", "reportAddChannel", String.valueOf(platform));
    }

    public static void reportCheckBoxClick(String platform, boolean checked) {
        // For example, platform "youtube" unchecked gives the label "youtube_false".
        EventLogger.logEvent("multicast", "reportCheckBoxClick", String.valueOf(platform) + "_" + String.valueOf(checked));
    }

    public static void reportEditTitle(String platform) {
        EventLogger.logEvent("multicast", "reportEditTitle", String.valueOf(platform));
    }

    public static void reportFetchUrlFailed(String message) {
        EventLogger.logEvent("multicast", "reportFetchUrlFailed", String.valueOf(message));
    }

    public static void reportInvalidEndTime() {
        // Sent without a label; only the event itself counts.
        EventLogger.logEvent("multicast", "reportInvalidEndTime", null);
    }

    public static void reportLiveStarted(int seconds) {
        // The seconds become the label as decimal text, so 90 is logged as "90".
        EventLogger.logEvent("multicast", "reportLiveStarted", String.valueOf(seconds));
    }

    public static void reportPlatformError(String platform, String reason) {
        // The label is platform then reason, so "twitch" with reason "timeout" gives
        // "twitch_timeout".
        EventLogger.logEvent("multicast", "reportPlatformError", String.valueOf(platform) + "_" + String.valueOf(reason));
    }

    public static void reportRtmpError(String reason) {
        EventLogger.logEvent("multicast", "reportRtmpError", String.valueOf(reason));
    }

    public static void reportSettingsClick() {
        EventLogger.logEvent("multicast", "reportSettingsClick", null);
    }

    public static void reportStartLive(boolean youtube, boolean facebook, boolean twitch) {
        // The label holds three flags in a fixed order, YouTube, Facebook, Twitch; YouTube and
        // Twitch only gives "true_false_true".
        EventLogger.logEvent("multicast", "reportStartLive", String.valueOf(youtube) + "_" + String.valueOf(facebook) + "_" + String.valueOf(twitch));
    }

    public static void reportLiveToClick() {
        EventLogger.logEvent("multicast", "reportLiveToClick", null);
    }

    public static void reportTitleInput() {
        EventLogger.logEvent("multicast", "reportTitleInput", null);
    }

    public static void logLogout(String platform) {
        EventLogger.logEvent("multicast", "logLogout", String.valueOf(platform));
    }

    public static void logShareClick() {
        EventLogger.logEvent("multicast", "logShareClick", null);
    }

    public static void logCategoryChosen() {
        EventLogger.logEvent("multicast", "logCategoryChosen", null);
    }

    public static void logCategoryPickerOpened() {
        EventLogger.logEvent("multicast", "logCategoryPickerOpened", null);
    }

    public static void logTwitchTitleInput() {
        EventLogger.logEvent("multicast", "logTwitchTitleInput", null);
    }

    public static void logDescriptionInput() {
        EventLogger.logEvent("multicast", "logDescriptionInput", null);
    }

    public static void logLiveStatusOpened() {
        EventLogger.logEvent("multicast", "logLiveStatusOpened", null);
    }

    public static void logYoutubeTitleInput() {
        EventLogger.logEvent("multicast", "logYoutubeTitleInput", null);
    }
}
