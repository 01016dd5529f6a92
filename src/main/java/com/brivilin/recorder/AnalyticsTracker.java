/*
 * Sends live and donation analytics events through EventLogger. Most static methods fill in an
 * event name under the live_details category through trackEvent, while the donation ones log under
 * the donation category directly. The single instance returned by getInstance has only track,
 * which passes a name and a Bundle to EventLogger's other overload.
 */
package com.brivilin.recorder;

import android.os.Bundle;

/** Live and donation events, sent through EventLogger. */
public class AnalyticsTracker {

    private static final String LIVE = "live_details";
    private static final String DONATION = "donation";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String name, Bundle params) {
        // The name is the event itself here, with the Bundle as its parameters, rather than a
        // category, action and label.
        EventLogger.logEvent(name, params);
    }

    public static void trackEvent(String action, String label) {
        // Every trackEvent call logs under live_details, with the action as the event name.
        EventLogger.logEvent(LIVE, action, label);
    }

    public static void trackLogoutPrompt(String platform) {
        trackEvent("logout_prompt", platform);
    }

    public static void trackLogoutConfirm(String platform) {
        trackEvent("logout_confirm", platform);
    }

    public static void trackLiveClick() {
        // No label; the event name alone records the click.
        trackEvent("live_click", null);
    }

    public static void trackVerificationShown() {
        trackEvent("verification_show", null);
    }

    public static void trackLiveEnabledStarted() {
        trackEvent("live_enable_start", null);
    }

    public static void trackPlatform(String platform) {
        trackEvent("platform", platform);
    }

    public static void trackGoalOpen(int type, String from) {
        // The label joins type and source with "_": type 2 from "home" gives "2_home".
        trackEvent("goal_open", type + "_" + from);
    }

    public static void reportGoalExpanded(boolean expanded) {
        // The boolean as text, "true" or "false".
        trackEvent("goal_expand", String.valueOf(expanded));
    }

    public static void reportTitleEdited(String platform) {
        // The platform goes as the label unchanged and may be null.
        trackEvent("title_edit", platform);
    }

    public static void reportDescriptionEdited(String platform) {
        trackEvent("description_edit", platform);
    }

    public static void reportVipIndicatorClick(String platform) {
        trackEvent("vip_indicator_click", platform);
    }

    public static void reportMobileNetworkDialogShown(String platform) {
        trackEvent("mobile_network_dialog_show", platform);
    }

    public static void reportMobileNetworkConfirm(String platform) {
        trackEvent("mobile_network_confirm", platform);
    }

    public static void reportMobileNetworkCancel(String platform) {
        trackEvent("mobile_network_cancel", platform);
    }

    public static void reportRetryClick(String platform) {
        trackEvent("retry_click", platform);
    }

    public static void reportStartClick(String platform) {
        trackEvent("start_click", platform);
    }

    public static void reportSettingsClick(String platform) {
        trackEvent("settings_click", platform);
    }

    public static void reportPrivacyClick() {
        trackEvent("privacy_click", null);
    }

    public static void reportCloseClick(String platform, boolean living) {
        // The label is platform then live state: "YouTube" while live gives "YouTube_true".
        trackEvent("close_click", platform + "_" + living);
    }

    public static void reportPermissionGranted() {
        trackEvent("permission_granted", null);
    }

    public static void reportPaypalAccountClick() {
        // Donation events go under the donation category, not live_details.
        EventLogger.logEvent(DONATION, "paypal_account_click", null);
    }

    public static void reportMinRewardChange(String value) {
        // The value is logged as given, with no formatting.
        EventLogger.logEvent(DONATION, "min_reward_change", value);
    }

    public static void reportDonationSwitch(boolean on) {
        // The switch state as text, "true" or "false".
        EventLogger.logEvent(DONATION, "donation_switch", String.valueOf(on));
    }

    public static void reportAccountInputStarted() {
        EventLogger.logEvent(DONATION, "account_input", null);
    }

    public static void reportUnbindClicked() {
        EventLogger.logEvent(DONATION, "unbind_click", null);
    }

    public static void reportUnbindConfirmed() {
        // Logged apart from unbind_click, so clicks and confirmations can be told apart.
        EventLogger.logEvent(DONATION, "unbind_confirm", null);
    }

    public static void reportAccountChanged() {
        EventLogger.logEvent(DONATION, "account_change", null);
    }

    public static void reportAccountSaved() {
        EventLogger.logEvent(DONATION, "account_save", null);
    }
}
