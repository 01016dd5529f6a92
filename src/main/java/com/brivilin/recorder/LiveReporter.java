/*
 * Turns live-feature events into analytics calls with fixed event names. Most methods go through
 * reportWatchEvent or logWatchEvent, which tag the event with the live_watch page;
 * reportWatchEvent always passes false for the isCountly flag, while load, subscribe and
 * unsubscribe results, comment send failures and donation outcomes call logWatchEvent with true.
 * Duration, bundle and action events call EventLogger directly, a few methods also notify
 * RecordReporter, and the two banner methods send the same bundle to AnalyticsTracker as well. All
 * methods are static and no state is kept.
 */
package com.brivilin.recorder;

import android.os.Bundle;

/**
 * for logging live related event
 */
public class LiveReporter {
    /**
     * Page tags passed to EventLogger; only reportFeedWindowClick uses the details page.
     */
    private static final String PAGE_LIVE_WATCH = "live_watch";
    private static final String PAGE_LIVE_DETAILS = "live_details";

    // FEED LOAD
    public static void reportFeedShow() {
        // Feed show is logged here and also forwarded to RecordReporter, so it reaches both
        // reporters.
        LiveReporter.reportWatchEvent("live_feed_show", null);
        RecordReporter.reportLiveFeedShow();
    }

    public static void reportGameShow(String gameName) {
        LiveReporter.reportWatchEvent("live_game_show", gameName);
    }

    public static void reportVideoClick(String videoId) {
        LiveReporter.reportWatchEvent("live_video_click", videoId);
    }

    /**
     * Result events use logWatchEvent with true, unlike plain user actions, which use
     * reportWatchEvent.
     */
    public static void reportFeedLoadSuccess() {
        LiveReporter.logWatchEvent("live_feed_load_suc", null, true);
    }

    public static void reportFeedLoadFail(String reason) {
        LiveReporter.logWatchEvent("live_feed_load_fail", reason, true);
    }

    public static void reportFeedLoadMore() {
        LiveReporter.reportWatchEvent("live_feed_load_more", null);
    }

    public static void reportFeedRefresh() {
        LiveReporter.reportWatchEvent("live_feed_refresh", null);
    }

    public static void reportFeedRetry() {
        LiveReporter.reportWatchEvent("live_feed_retry", null);
    }

    public static void reportTabShown() {
        LiveReporter.reportWatchEvent("live_tab_show", null);
    }

    // VIDEO LOAD
    public static void reportVideoLoadSuccess() {
        // Video load outcomes are mirrored to RecordReporter; the failure reason is passed to
        // both.
        LiveReporter.logWatchEvent("live_video_load_suc", null, true);
        RecordReporter.reportLiveVideoLoadSuccess();
    }

    public static void reportVideoLoadFail(String reason) {
        LiveReporter.logWatchEvent("live_video_load_fail", reason, true);
        RecordReporter.reportLiveVideoLoadFail(reason);
    }

    public static void reportPageLoadSuccess() {
        LiveReporter.logWatchEvent("live_page_load_suc", null, true);
    }

    public static void reportPageLoadFail(String reason) {
        LiveReporter.logWatchEvent("live_page_load_fail", reason, true);
    }

    public static void reportVideoRetry(String reason) {
        LiveReporter.reportWatchEvent("live_video_retry", reason);
    }

    public static void reportPageRetry() {
        LiveReporter.reportWatchEvent("live_page_retry", null);
    }

    // VIDEO ACTION
    public static void reportVideoShareClick() {
        LiveReporter.reportWatchEvent("live_video_share_click", null);
        RecordReporter.reportLiveShareClick();
    }

    public static void reportVideoShare(String targetName) {
        LiveReporter.reportWatchEvent("live_video_share", targetName);
    }

    public static void reportSubscribe(String channelId) {
        LiveReporter.reportWatchEvent("live_subscribe", channelId);
    }

    public static void reportSubscribeSuccess() {
        LiveReporter.logWatchEvent("live_subscribe_suc", null, true);
    }

    /**
     * Content is joined with underscores, e.g. ("abc", "Chan", "hot", true) gives
     * "abc_Chan_hot_0"; note isLiving true maps to "0" and false to "1".
     */
    public static void reportSubscribeSuccessNew(String videoId, String channelName, String recommendType, boolean isLiving) {
        // A null videoId is replaced by a fixed string so the first field is never the text
        // "null".
        if (videoId == null) {
            videoId = "00000000000";
        }
        LiveReporter.logWatchEvent("live_subscribe_suc_new", "" + videoId + "_" + channelName + "_" + recommendType + "_" + (isLiving ? "0" : "1"), true);
    }

    public static void reportSubscribeFail() {
        LiveReporter.logWatchEvent("live_subscribe_fail", null, true);
    }

    public static void reportUnsubscribe(String channelId) {
        LiveReporter.reportWatchEvent("live_unsubscribe", channelId);
    }

    public static void reportUnsubscribeSuccess() {
        LiveReporter.logWatchEvent("live_unsubscribe_suc", null, true);
    }

    public static void reportUnsubscribeFail() {
        LiveReporter.logWatchEvent("live_unsubscribe_fail", null, true);
    }

    // COMMENT
    public static void reportCommentEnter(String position) {
        LiveReporter.reportWatchEvent("live_comment_enter", position);
    }

    public static void reportCommentSend(String comment) {
        LiveReporter.reportWatchEvent("live_comment_send", comment);
    }

    public static void reportCommentSendSuccess(String msgId) {
        LiveReporter.reportWatchEvent("live_comment_send_suc", msgId);
    }

    public static void reportCommentSendFail(String msgId) {
        // Example: msgId "m42" yields content "m42_send fail".
        LiveReporter.logWatchEvent("live_comment_send_fail", msgId + "_send fail", true);
    }

    /**
     * Shares the event id with reportCommentSendFail but joins reason and msgId; the comment input
     * passes ("player", "Not login"), giving "player_Not login".
     */
    public static void reportCommentSendFailReason(String reason, String msgId) {
        LiveReporter.logWatchEvent("live_comment_send_fail", reason + "_" + msgId, true);
    }

    public static void reportCommentReply() {
        LiveReporter.reportWatchEvent("live_comment_reply", null);
    }

    public static void reportCommentDelete() {
        LiveReporter.reportWatchEvent("live_comment_delete", null);
    }

    public static void reportCommentMore() {
        LiveReporter.reportWatchEvent("live_comment_more", null);
    }

    /**
     * Durations go through logDuration with the video id as label, outside the logWatchEvent path.
     */
    public static void reportPlayDuration(String videoId, long duration) {
        EventLogger.logDuration(PAGE_LIVE_WATCH, "live_play_duration", videoId, duration);
    }

    public static void reportFullscreenClick() {
        LiveReporter.reportWatchEvent("live_fullscreen", null);
    }

    public static void reportDonateWatchClick(String player) {
        LiveReporter.reportWatchEvent("donate_watch_click", player);
    }

    public static void reportDonatePageLoadSuccess() {
        LiveReporter.logWatchEvent("donate_page_load_suc", null, true);
    }

    public static void reportDonatePageLoadFail(String reason) {
        LiveReporter.logWatchEvent("donate_page_load_fail", reason, true);
    }

    public static void reportDonationPaySuccess() {
        LiveReporter.logWatchEvent("donation_pay_suc", "recorder", true);
    }


    /**
     * Shorthand for logWatchEvent with the isCountly flag false.
     */
    public static void reportWatchEvent(String eventId, String content) {
        logWatchEvent(eventId, content, false);
    }

    /**
     * Single funnel for the page-tagged events; every event sent through it is filed under the
     * live_watch page.
     */
    public static void logWatchEvent(String eventId, String content, boolean isCountly) {
        EventLogger.logEvent(PAGE_LIVE_WATCH, eventId, content, isCountly);
    }

    /**
     * Logged as an action under the details page and forwarded to RecordReporter with the feed
     * page name.
     */
    public static void reportFeedWindowClick() {
        EventLogger.logAction(PAGE_LIVE_DETAILS, "live_window_click", "feed");
        RecordReporter.reportLiveWindowClick("live_feed_page");
    }

    public static void reportCommentShow(String toState) {
        EventLogger.logAction(PAGE_LIVE_WATCH, "live_comment_show", toState);
    }

    public static void reportFeedDuration(long duration, String from) {
        EventLogger.logDuration(PAGE_LIVE_WATCH, "live_feed_duration", from, duration);
    }

    public static void reportFeedPicDuration(long duration) {
        EventLogger.logDuration(PAGE_LIVE_WATCH, "live_feed_pic_duration", null, duration);
    }

    /**
     * Timing events carry the duration in a Bundle under the key "timing" and go to logBundleEvent
     * without a page tag.
     */
    public static void reportFeedLoadDuration(long duration) {
        Bundle bundle = new Bundle();
        bundle.putLong("timing", duration);
        EventLogger.logBundleEvent("live_feed_load_duration", bundle);
    }

    public static void reportVideoLoadDuration(long duration) {
        Bundle bundle = new Bundle();
        bundle.putLong("timing", duration);
        EventLogger.logBundleEvent("live_video_load_duration", bundle);
    }

    /**
     * streamingNo is stored under the key "broadcasterCount".
     */
    public static void reportFeedLoadCard(String gameName, int gameId, int streamingNo) {
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gameName);
        bundle.putInt("gameId", gameId);
        bundle.putInt("broadcasterCount", streamingNo);
        EventLogger.logBundleEvent("live_feed_load_card", bundle);
    }

    /**
     * Banner show and click build identical bundles differing only in event name, and each is
     * logged to EventLogger and AnalyticsTracker.
     */
    public static void reportBannerShow(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("page", "live_feed_page");
        bundle.putString("item", "banner");
        bundle.putString("message", message);
        EventLogger.logBundleEvent("show", bundle);
        AnalyticsTracker.getInstance().track("show", bundle);
    }

    public static void reportBannerClick(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("page", "live_feed_page");
        bundle.putString("item", "banner");
        bundle.putString("message", message);
        EventLogger.logBundleEvent("click", bundle);
        AnalyticsTracker.getInstance().track("click", bundle);
    }
}
