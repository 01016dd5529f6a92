/*
 * Sends usage events of the promotion home tab to EventLogger. Each public method names one fixed
 * action under the shared category receive_ad_detail. Only reportReloginFail and reportLogin pass
 * a label: the failure reason, or the entry the login came from. Every other event's label is
 * null.
 */
package com.brivilin.recorder;

/** Usage events of the promotion home tab. */
public class ReceiveAdReporter {

    private static final String CATEGORY = "receive_ad_detail";

    /**
     * Funnel for every event here, so CATEGORY is set in one place; action is the event name and
     * label its optional detail.
     */
    private static void report(String action, String label) {
        EventLogger.logEvent(CATEGORY, action, label);
    }

    public static void reportPageShow() {
        report("page_show", null);
    }

    public static void reportReloginSuccess() {
        report("relogin_success", null);
    }

    /**
     * The reason is passed through unchanged as the label, so a null reason logs the same as the
     * events without a label.
     */
    public static void reportReloginFail(String reason) {
        report("relogin_fail", reason);
    }

    public static void reportPromotionContentClick() {
        report("promotion_content_click", null);
    }

    public static void reportRevenueClick() {
        report("revenue_click", null);
    }

    public static void reportWithdrawalClick() {
        report("withdrawal_click", null);
    }

    public static void reportMyPromotionVideoClick() {
        report("my_promotion_video_click", null);
    }

    public static void reportRulesClick() {
        report("rules_click", null);
    }

    public static void reportLogin(String from) {
        report("login", from);
    }

    public static void reportFaqClick() {
        report("faq_click", null);
    }

    public static void reportChangeChannelClick() {
        report("change_channel_click", null);
    }

    public static void reportChangeChannelSuccess() {
        report("change_channel_success", null);
    }

    public static void reportLogoutClick() {
        report("logout_click", null);
    }

    public static void reportLogoutConfirm() {
        report("logout_confirm", null);
    }
}
