/*
 * Sends per-channel watch events under one event category. Each event's value joins the video id
 * to either the channel id or the watch seconds with an underscore.
 */
package com.brivilin.recorder;

/** Per-channel watch events, sent through EventLogger. */
public class ChannelStatsReporter {

    private static final String CHANNEL = "channel_stats";

    public static void reportVideoLoaded(String videoId, String channelId) {
        // For example, video v1 on channel c9 logs the value v1_c9.
        EventLogger.logEvent(CHANNEL, "video_loaded", videoId + "_" + channelId);
    }

    public static void reportSubscribed(String videoId, String channelId) {
        EventLogger.logEvent(CHANNEL, "subscribed", videoId + "_" + channelId);
    }

    public static void reportWatchTime(String videoId, long seconds) {
        // Here the second half of the value is seconds, not a channel id, so readers must split
        // watch_time values differently from the others.
        EventLogger.logEvent(CHANNEL, "watch_time", videoId + "_" + seconds);
    }

    public static void reportCommentSent(String videoId, String channelId) {
        EventLogger.logEvent(CHANNEL, "comment_sent", videoId + "_" + channelId);
    }
}
