/*
 * Sends analytics events for the live tools pages (donation, goals, alerts, custom replies)
 * through EventLogger, one static method per event. Most go under the live_tools category with the
 * page's event name and a label built from the arguments: null for no details, a single value as
 * text, or several values joined by "_" or ",". The last groups use their own categories
 * (live_details, youtube_live, preview, robot_moderator), and several of them send the fixed label
 * "YouTube".
 */
package com.brivilin.recorder;

/** Events of the live tools pages (donation, goals, alerts, custom replies), sent through EventLogger. */
public class AnalyticsReporter {

    private static final String CATEGORY = "live_tools";

    public static void reportToolsClick(boolean broadcaster, boolean living) {
        // The label joins the two booleans with "_": a broadcaster who is not live gives
        // "true_false".
        EventLogger.logEvent(CATEGORY, "location_tools_click", broadcaster + "_" + living);
    }

    public static void reportRotateClick(boolean broadcaster, boolean living) {
        EventLogger.logEvent(CATEGORY, "location_rotate_click", broadcaster + "_" + living);
    }

    public static void reportAttachToLiveDesc(boolean on) {
        EventLogger.logEvent(CATEGORY, "attach_to_live_desc", String.valueOf(on));
    }

    public static void reportBroadcasterLocationClick() {
        // No details, so the label is null.
        EventLogger.logEvent(CATEGORY, "broadcaster_location_click", null);
    }

    public static void reportCheckAvailable() {
        EventLogger.logEvent(CATEGORY, "check_available", null);
    }

    public static void reportCheckClicked() {
        EventLogger.logEvent(CATEGORY, "check_clicked", null);
    }

    public static void reportCheckFailed() {
        EventLogger.logEvent(CATEGORY, "check_failed", null);
    }

    public static void reportCheckLimited() {
        EventLogger.logEvent(CATEGORY, "check_limited", null);
    }

    public static void reportClick(String page) {
        // String.valueOf turns a null page into the text "null" rather than a null label.
        EventLogger.logEvent(CATEGORY, "click", String.valueOf(page));
    }

    public static void reportCopyRewardUrl() {
        EventLogger.logEvent(CATEGORY, "copy_reward_url", null);
    }

    public static void reportCustomReplyDeleted() {
        EventLogger.logEvent(CATEGORY, "custom_reply_deleted", null);
    }

    public static void reportCustomReplyEditEnter(boolean add) {
        EventLogger.logEvent(CATEGORY, "custom_reply_edit_enter", String.valueOf(add));
    }

    public static void reportCustomReplySaved() {
        EventLogger.logEvent(CATEGORY, "custom_reply_saved", null);
    }

    public static void reportCustomReplyStatusChanged(boolean enabled) {
        EventLogger.logEvent(CATEGORY, "custom_reply_status_changed", String.valueOf(enabled));
    }

    public static void reportDisplayDuration(int seconds) {
        // The label is the whole number of seconds as text, e.g. 30 gives "30".
        EventLogger.logEvent(CATEGORY, "display_duration", String.valueOf(seconds));
    }

    public static void reportDonateInfoClick() {
        EventLogger.logEvent(CATEGORY, "donate_info_click", null);
    }

    public static void reportDonateRankClick() {
        EventLogger.logEvent(CATEGORY, "donate_rank_click", null);
    }

    public static void reportDonationGoal(float amount) {
        // A float always prints with a decimal part, so an amount of 5 is logged as "5.0".
        EventLogger.logEvent(CATEGORY, "donation_goal", String.valueOf(amount));
    }

    public static void reportDonationSoundClick() {
        EventLogger.logEvent(CATEGORY, "donation_sound_click", null);
    }

    public static void reportDonationSoundSelected(String sound) {
        EventLogger.logEvent(CATEGORY, "donation_sound_selected", String.valueOf(sound));
    }

    public static void reportDonationSwitch(String page, boolean on, boolean auto) {
        // Comma-joined page, on and auto: page "home" switched on by hand gives "home,true,false";
        // a null page shows as "null".
        EventLogger.logEvent(CATEGORY, "donation_switch", String.valueOf(page) + "," + String.valueOf(on) + "," + String.valueOf(auto));
    }

    public static void reportEditPaypalAccount(boolean limited) {
        EventLogger.logEvent(CATEGORY, "edit_paypal_account", String.valueOf(limited));
    }

    public static void reportEnableDonation(boolean on) {
        EventLogger.logEvent(CATEGORY, "enable_donation", String.valueOf(on));
    }

    public static void reportGoalClick() {
        EventLogger.logEvent(CATEGORY, "goal_click", null);
    }

    public static void reportGoalSelected(int style) {
        // The style number is sent as text, e.g. 2 gives "2".
        EventLogger.logEvent(CATEGORY, "goal_selected", String.valueOf(style));
    }

    public static void reportGuideSettingClicked() {
        EventLogger.logEvent(CATEGORY, "guide_setting_clicked", null);
    }

    public static void reportMessageRobotClick() {
        EventLogger.logEvent(CATEGORY, "message_robot_click", null);
    }

    public static void reportMinRewardSaved() {
        EventLogger.logEvent(CATEGORY, "min_reward_saved", null);
    }

    public static void reportNewsNotificationClick() {
        EventLogger.logEvent(CATEGORY, "news_notification_click", null);
    }

    public static void reportNewsSwitch(String page, boolean on, boolean auto) {
        // Same three-part comma label as the other switch events.
        EventLogger.logEvent(CATEGORY, "news_switch", String.valueOf(page) + "," + String.valueOf(on) + "," + String.valueOf(auto));
    }

    public static void reportPageSwiped(int page) {
        EventLogger.logEvent(CATEGORY, "page_swiped", String.valueOf(page));
    }

    public static void reportPaypalSettingsOpened() {
        EventLogger.logEvent(CATEGORY, "paypal_settings_opened", null);
    }

    public static void reportRankRangeChanged(int days) {
        // The day count of the chosen range as text, e.g. 7 gives "7".
        EventLogger.logEvent(CATEGORY, "rank_range_changed", String.valueOf(days));
    }

    public static void reportRewardGuideClick(String from) {
        EventLogger.logEvent(CATEGORY, "reward_guide_click", String.valueOf(from));
    }

    public static void reportRewardListSwitch(String page, boolean on, boolean auto) {
        EventLogger.logEvent(CATEGORY, "reward_list_switch", String.valueOf(page) + "," + String.valueOf(on) + "," + String.valueOf(auto));
    }

    public static void reportSaveClicked() {
        EventLogger.logEvent(CATEGORY, "save_clicked", null);
    }

    public static void reportSaveFailed(String reason, String type) {
        // Reason then type, comma-joined; a missing value appears as "null" in its place.
        EventLogger.logEvent(CATEGORY, "save_failed", String.valueOf(reason) + "," + String.valueOf(type));
    }

    public static void reportSoundSwitch(String page, boolean on, boolean auto, boolean newsOn) {
        // Four parts: page, on, auto and whether news is on, e.g. "home,true,false,true".
        EventLogger.logEvent(CATEGORY, "sound_switch", String.valueOf(page) + "," + String.valueOf(on) + "," + String.valueOf(auto) + "," + String.valueOf(newsOn));
    }

    public static void reportSubscribeGoal(int count) {
        // The count as text, e.g. 1000 gives "1000".
        EventLogger.logEvent(CATEGORY, "subscribe_goal", String.valueOf(count));
    }

    public static void reportSubscribeSwitch(String page, boolean on, boolean auto) {
        EventLogger.logEvent(CATEGORY, "subscribe_switch", String.valueOf(page) + "," + String.valueOf(on) + "," + String.valueOf(auto));
    }

    public static void reportSubscriptionSoundClick() {
        EventLogger.logEvent(CATEGORY, "subscription_sound_click", null);
    }

    public static void reportSubscriptionSoundSelected(String sound) {
        EventLogger.logEvent(CATEGORY, "subscription_sound_selected", String.valueOf(sound));
    }

    public static void reportTopDonationSwitch(boolean on) {
        EventLogger.logEvent(CATEGORY, "top_donation_switch", String.valueOf(on));
    }

    public static void reportUnbindSuccess() {
        EventLogger.logEvent(CATEGORY, "unbind_success", null);
    }

    public static void reportViewersLocationClick() {
        EventLogger.logEvent(CATEGORY, "viewers_location_click", null);
    }

    public static void reportRepairClick() {
        // Goes under live_details, not live_tools, with the fixed label "YouTube".
        EventLogger.logEvent("live_details", "repair_click", "YouTube");
    }

    public static void reportLiveToolClick() {
        // Spells out "live_tools" rather than using CATEGORY, but the value is the same.
        EventLogger.logEvent("live_tools", "live_tool_click", "YouTube");
    }

    public static void reportLiveStartFailed() {
        // live_details category with the fixed label "YouTube".
        EventLogger.logEvent("live_details", "live_start_failed", "YouTube");
    }

    public static void reportFirstLiveAttemptFailed() {
        // Separate event name from live_start_failed, under the same category and label.
        EventLogger.logEvent("live_details", "first_live_start_failed", "YouTube");
    }

    // Multicast YouTube start (live helper).

    public static void reportUserEnabledFailed() {
        // youtube_live category with no label.
        EventLogger.logEvent("youtube_live", "user_enabled_failed", null);
    }

    public static void reportLiveEnableReset() {
        EventLogger.logEvent("youtube_live", "live_enable_reset", null);
    }

    // ---- debug dialog catalogue: image preview and message-robot moderator ----

    public static void reportPreviewChangeClick() {
        // preview category; both preview events carry no label.
        EventLogger.logEvent("preview", "change_click", null);
    }

    public static void reportPreviewShown() {
        EventLogger.logEvent("preview", "shown", null);
    }

    public static void reportModeratorDialogShown() {
        // robot_moderator category; only the failure event carries a label.
        EventLogger.logEvent("robot_moderator", "dialog_shown", null);
    }

    public static void reportModeratorConfirmClick() {
        EventLogger.logEvent("robot_moderator", "confirm_click", null);
    }

    public static void reportModeratorFailure(String reason) {
        // The reason is passed as is, so a null reason gives a null label here, unlike the
        // String.valueOf labels elsewhere.
        EventLogger.logEvent("robot_moderator", "failure", reason);
    }

    public static void reportModeratorSuccess() {
        EventLogger.logEvent("robot_moderator", "success", null);
    }
}
