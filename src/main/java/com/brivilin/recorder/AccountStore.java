package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's live, donation, goal and alert settings and the app-server account, kept in the
 * "account_store" preferences. getInstance does not touch the context, so it may be called before
 * an activity is created; the preferences are opened on first use.
 */
public class AccountStore {

    private static AccountStore instance;

    private final Context context;

    private AccountStore(Context context) {
        this.context = context;
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    // Live (live helper)

    /** The live stream's audio volume, 0 when none is stored. */
    public float getLiveVolume() {
        return prefs().getFloat("live_volume", 0.0F);
    }

    public void setLiveVolume(float volume) {
        prefs().edit().putFloat("live_volume", volume).apply();
    }

    /** The user was asked to turn live streaming on for the YouTube channel. */
    public boolean isLiveEnablePrompted() {
        return prefs().getBoolean("live_enable_prompted", false);
    }

    public void setLiveEnablePrompted(boolean prompted) {
        prefs().edit().putBoolean("live_enable_prompted", prompted).apply();
    }

    private SharedPreferences prefs() {
        return context.getApplicationContext().getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    // ---- donation / PayPal account (saved from the app server's AccountInfo) ----

    /** The PayPal account donations are paid to; "" when none is saved. */
    public String getPaypalAccount() {
        return prefs().getString("paypal_account", "");
    }

    public String getRewardUrl() {
        return prefs().getString("reward_url", "");
    }

    public String getDonationId() {
        return prefs().getString("donation_id", "");
    }

    /** The server-side donation switch. */
    public boolean isDonationEnabled() {
        return prefs().getBoolean("donation_enabled", false);
    }

    /** The smallest donation in cents; the default when the server set none. */
    public long getMinReward(long defaultCents) {
        return prefs().getLong("min_reward", defaultCents);
    }

    public void saveAccountInfo(AccountResponse.AccountInfo info) {
        prefs().edit()
                .putString("paypal_account", info.account)
                .putString("reward_url", info.rewardUrl)
                .putString("donation_id", info.donationId)
                .putBoolean("donation_enabled", info.isDonationEnabled())
                .putLong("min_reward", info.minReward)
                .apply();
    }

    public void clearAccount() {
        prefs().edit().remove("paypal_account").apply();
    }

    public void clearAccountInfo() {
        prefs().edit().remove("reward_url").remove("donation_id").remove("donation_enabled")
                .remove("min_reward").apply();
    }

    public boolean isAttachToLiveDesc() {
        return prefs().getBoolean("attach_to_live_desc", false);
    }

    public void setAttachToLiveDesc(boolean attach) {
        prefs().edit().putBoolean("attach_to_live_desc", attach).apply();
    }

    /** The donation range the server allows, in cents (cached from its last answer). */
    public android.util.Range<Long> getDonationRange() {
        return new android.util.Range<>(prefs().getLong("donation_min", 100L), prefs().getLong("donation_max", 10000L));
    }

    public void setDonationRange(long min, long max) {
        prefs().edit().putLong("donation_min", min).putLong("donation_max", max).apply();
    }

    public boolean isTopDonationAreaVisible() {
        return prefs().getBoolean("top_donation_area", true);
    }

    public void setTopDonationAreaVisible(boolean visible) {
        prefs().edit().putBoolean("top_donation_area", visible).apply();
    }

    // ---- goals ----

    public int getSubscribeTargetCount() {
        return prefs().getInt("subscribe_target_count", 100);
    }

    public void setSubscribeTargetCount(int count) {
        prefs().edit().putInt("subscribe_target_count", count).apply();
    }

    public float getDonationTarget() {
        return prefs().getFloat("donation_target", 100f);
    }

    public void setDonationTarget(float target) {
        prefs().edit().putFloat("donation_target", target).apply();
    }

    /** Where the goal overlay sits in portrait, as fractions of the screen size. */
    public android.graphics.RectF getPortraitLiveGoalPosition(boolean defaultOnly) {
        return position("portrait_goal", defaultOnly);
    }

    public android.graphics.RectF getLandscapeLiveGoalPosition(boolean defaultOnly) {
        return position("landscape_goal", defaultOnly);
    }

    private android.graphics.RectF position(String key, boolean defaultOnly) {
        float left = defaultOnly ? 0f : prefs().getFloat(key + "_x", 0f);
        float top = defaultOnly ? 0.1f : prefs().getFloat(key + "_y", 0.1f);
        return new android.graphics.RectF(left, top, left, top);
    }

    // ---- alerts ----

    public boolean isSoundNotificationEnabled() {
        return prefs().getBoolean("sound_notification", true);
    }

    public void setSoundNotificationEnabled(boolean enabled) {
        prefs().edit().putBoolean("sound_notification", enabled).apply();
    }

    /** Index into the alert sound names; 0 is no sound. */
    public int getSubscriptionSoundIndex() {
        return prefs().getInt("subscription_sound", 1);
    }

    public void setSubscriptionSoundIndex(int index) {
        prefs().edit().putInt("subscription_sound", index).apply();
    }

    public int getDonationSoundIndex() {
        return prefs().getInt("donation_sound", 1);
    }

    public void setDonationSoundIndex(int index) {
        prefs().edit().putInt("donation_sound", index).apply();
    }

    /** Seconds a new message stays on screen (1..10). */
    public int getNewsDisplayDuration() {
        return prefs().getInt("news_display_duration", 5);
    }

    public void setNewsDisplayDuration(int seconds) {
        prefs().edit().putInt("news_display_duration", seconds).apply();
    }

    // ---- live feed ----

    /**
     * The signed-in user's YouTube channel id. A signed-in account is its channel here, so the
     * id is the account's; fromCache (whether a stored id may be used) changes nothing.
     */
    public String getChannelId(boolean fromCache) {
        return AccountManager.getInstance(context).getAccountId();
    }

    // ---- YouTube create-live screen ----

    /** The signed-in account's name, as AccountManager keeps it. */
    public String getAccountName() {
        return AccountManager.getInstance(context).getAccountName();
    }

    public boolean isVipAccount() {
        return prefs().getInt("vip_status", 0) == 3;
    }

    public void setVipStatus(int status) {
        prefs().edit().putInt("vip_status", status).apply();
    }

    public void clearVipStatus() {
        prefs().edit().remove("vip_status").apply();
    }

    public boolean isRobotEnabled() {
        return prefs().getBoolean("robot_enabled", false);
    }

    public void setRobotEnabled(boolean enabled) {
        prefs().edit().putBoolean("robot_enabled", enabled).apply();
    }

    public boolean isRobotReauthorizeRequired() {
        return prefs().getBoolean("robot_reauthorize", false);
    }

    public void setRobotReauthorizeRequired(boolean required) {
        prefs().edit().putBoolean("robot_reauthorize", required).apply();
    }

    public boolean shouldShowRobotAvailableToast() {
        return prefs().getBoolean("robot_available_toast", false);
    }

    public void setShowRobotAvailableToast(boolean show) {
        prefs().edit().putBoolean("robot_available_toast", show).apply();
    }

    public boolean isToolGuideShown() {
        return prefs().getBoolean("tool_guide_shown", false);
    }

    public void setToolGuideShown() {
        prefs().edit().putBoolean("tool_guide_shown", true).apply();
    }

    public boolean isAnchorGuideShown() {
        return prefs().getBoolean("anchor_guide_shown", false);
    }

    public void setAnchorGuideShown() {
        prefs().edit().putBoolean("anchor_guide_shown", true).apply();
    }

    /** The id of the last broadcast created, deleted before the next one starts. */
    public String getLastLiveId() {
        return prefs().getString("last_live_id", null);
    }

    public void setLastLiveId(String id) {
        prefs().edit().putString("last_live_id", id).apply();
    }

    public boolean isFirstLiveAttempt() {
        return prefs().getBoolean("first_live_attempt", true);
    }

    public void setFirstLiveAttempt(boolean first) {
        prefs().edit().putBoolean("first_live_attempt", first).apply();
    }

    // ---- the signed-in session (debug screens, message client) ----

    /** The signed-in user's id; null when signed out. */
    public String getUserId() {
        return AccountManager.getInstance(context).getUserId();
    }

    /** The signed-in user's session token (BDUSS); null when signed out. */
    public String getBduss() {
        return AccountManager.getInstance(context).getToken();
    }

    /** Whether the message robot still waits to be made a moderator of the live chat. */
    public void setModeratorPending(boolean pending) {
        prefs().edit().putBoolean("moderator_pending", pending).apply();
    }
}
