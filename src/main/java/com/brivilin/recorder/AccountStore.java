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

    private SharedPreferences prefs() {
        return context.getApplicationContext().getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    public static AccountStore from(Context context) {
        return getInstance(context);
    }

    // ---- live (YouTube create-live screen) ----

    public float getLiveVolume() {
        return prefs().getFloat("live_volume", 0f);
    }

    public void setLiveVolume(float volume) {
        prefs().edit().putFloat("live_volume", volume).apply();
    }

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

    public boolean isDonationEnabled() {
        return prefs().getBoolean("donation_enabled", false);
    }

    public String getDonationId() {
        return prefs().getString("donation_id", "");
    }

    // ---- live feed ----

    /**
     * The signed-in user's YouTube channel id. A signed-in account is its channel here, so the
     * id is the account's; fromCache (whether a stored id may be used) changes nothing.
     */
    public String getChannelId(boolean fromCache) {
        return AccountManager.getInstance(context).getAccountId();
    }
}
