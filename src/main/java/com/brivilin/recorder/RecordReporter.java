/*
 * Logs recording and live-watch events to EventLogger under two categories: record_details for the
 * recorder, and live_details for live streams and watching. Each event carries a single label
 * string, so methods with several details join them into one label with underscores, in argument
 * order. Booleans and numbers appear as their Java text.
 */
package com.brivilin.recorder;

/** Recording and live-watch events, sent through EventLogger. */
public class RecordReporter {

    private static final String RECORD = "record_details";
    private static final String LIVE = "live_details";

    /**
     * The from value is the label as given; the record events below all pass their one argument
     * through unchanged.
     */
    public static void reportStart(String from) {
        EventLogger.logEvent(RECORD, "start", from);
    }

    public static void reportStop(String from) {
        EventLogger.logEvent(RECORD, "stop", from);
    }

    public static void reportToolClick(String tool) {
        EventLogger.logEvent(RECORD, "tool_click", tool);
    }

    public static void reportPlayClick(String from) {
        EventLogger.logEvent(RECORD, "play_click", from);
    }

    public static void reportShareClick(String from) {
        EventLogger.logEvent(RECORD, "share_click", from);
    }

    public static void reportEntrance(String from) {
        EventLogger.logEvent(RECORD, "entrance", from);
    }

    public static void reportLiveFeedShow() {
        EventLogger.logEvent(LIVE, "feed_show", null);
    }

    public static void reportLiveShareClick() {
        EventLogger.logEvent(LIVE, "share_click", null);
    }

    public static void reportLiveVideoLoadFail(String reason) {
        EventLogger.logEvent(LIVE, "video_load_fail", reason);
    }

    public static void reportLiveVideoLoadSuccess() {
        EventLogger.logEvent(LIVE, "video_load_suc", null);
    }

    public static void reportLiveWindowClick(String from) {
        EventLogger.logEvent(LIVE, "window_click", from);
    }

    public static void reportAddChannel(String platform) {
        EventLogger.logEvent(LIVE, "add_channel", platform);
    }

    /**
     * The count becomes the label's text, so three platforms log as "3".
     */
    public static void reportLiveStarted(int platforms) {
        EventLogger.logEvent(LIVE, "live_started", String.valueOf(platforms));
    }

    public static void reportPlatformError(String platform, String reason) {
        EventLogger.logEvent(LIVE, "platform_error", platform + "_" + reason);
    }

    /**
     * Each flag is written as true or false, so YouTube and Twitch without Facebook log as
     * "true_false_true".
     */
    public static void reportStartLive(boolean youtube, boolean facebook, boolean twitch) {
        EventLogger.logEvent(LIVE, "start_live", youtube + "_" + facebook + "_" + twitch);
    }

    public static void reportStreamError(String platform, String reason) {
        EventLogger.logEvent(LIVE, "stream_error", platform + "_" + reason);
    }

    public static void reportCommentSend(String videoId, boolean living) {
        EventLogger.logEvent(LIVE, "comment_send", videoId + "_" + living);
    }

    public static void reportCommentSuccess(String videoId, boolean living) {
        EventLogger.logEvent(LIVE, "comment_send_suc", videoId + "_" + living);
    }

    public static void reportSubscribeClick(String channelId, boolean living) {
        EventLogger.logEvent(LIVE, "subscribe_click", channelId + "_" + living);
    }

    /**
     * Five details go in a fixed order; a null id or type appears as the text null, because string
     * concatenation converts null that way.
     */
    public static void reportSubscribeResult(String videoId, String channelId, String type, boolean living, boolean success) {
        EventLogger.logEvent(LIVE, "subscribe_result", videoId + "_" + channelId + "_" + type + "_" + living + "_" + success);
    }

    /**
     * Goes through logDuration instead of logEvent, passing the watch time separately from the
     * joined label videoId_living_from.
     */
    public static void reportWatchDuration(String videoId, boolean living, String from, long duration) {
        EventLogger.logDuration(LIVE, "watch_duration", videoId + "_" + living + "_" + from, duration);
    }

    public static void reportSubscribeRecord(String channelId, String type, boolean living, boolean subscribed) {
        EventLogger.logEvent(LIVE, "subscribe_record", channelId + "_" + type + "_" + living + "_" + subscribed);
    }

    /**
     * The action name carries the choice, subscribe or unsubscribe, and the label is null.
     */
    public static void reportSubscribeAction(boolean subscribe) {
        EventLogger.logEvent(LIVE, subscribe ? "subscribe" : "unsubscribe", null);
    }
}
