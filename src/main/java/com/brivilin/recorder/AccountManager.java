package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in YouTube/Google account and the user's live settings, kept in the "account"
 * preferences. LoginManager saves the account here on login; logout() clears it.
 */
public class AccountManager {

    private static AccountManager instance;

    private final Context context;

    private AccountManager(Context context) {
        this.context = context;
    }

    public static synchronized AccountManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context (each Robolectric test has one) gets a new instance.
        if (instance == null || instance.context != appContext) {
            instance = new AccountManager(appContext);
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    // ---- account ----

    /** Saves the account LoginManager signed in. */
    void saveAccount(String accountName, String accountId, String token) {
        getPrefs().edit()
                .putString("account_name", accountName)
                .putString("account_id", accountId)
                .putString("token", token)
                .apply();
    }

    String getToken() {
        return getPrefs().getString("token", null);
    }

    /** The account's name (its e-mail address); null when signed out. */
    public String getAccountName() {
        return getPrefs().getString("account_name", null);
    }

    /** The name shown for the user: the account name. */
    public String getUserName() {
        return getAccountName();
    }

    public String getUserId() {
        return getAccountId();
    }

    public String getAccountId() {
        return getPrefs().getString("account_id", null);
    }

    /** An account is saved and has a token. */
    public boolean isLoggedIn() {
        return isSignedIn() && !TextUtils.isEmpty(getToken());
    }

    /** An account is saved (its token may have to be renewed). */
    public boolean isSignedIn() {
        return !TextUtils.isEmpty(getAccountName());
    }

    /** Channel info (subscriber counts) is asked for only with a signed-in account. */
    public boolean isChannelInfoEnabled() {
        return isSignedIn();
    }

    public void logout() {
        getPrefs().edit()
                .remove("account_name")
                .remove("account_id")
                .remove("token")
                .apply();
    }

    // ---- live ----

    public boolean isLiveEnabled() {
        return getPrefs().getBoolean("live_enabled", false);
    }

    public void setLiveEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("live_enabled", enabled).apply();
    }

    /** The last live title; "" when none was saved. */
    public String getLiveTitle() {
        return getPrefs().getString("live_title", "");
    }

    public void setLiveTitle(String title) {
        getPrefs().edit().putString("live_title", title).apply();
    }

    public String getLiveDescription() {
        return getPrefs().getString("live_description", "");
    }

    public void setLiveDescription(String description) {
        getPrefs().edit().putString("live_description", description).apply();
    }

    /** The broadcast privacy: "public", "private" or "unlisted". */
    public String getLiveStatus() {
        return getPrefs().getString("live_status", "public");
    }

    public void setLiveStatus(String status) {
        getPrefs().edit().putString("live_status", status).apply();
    }

    /** The broadcast resolution, e.g. "720p". */
    public String getResolution() {
        return getPrefs().getString("resolution", "720p");
    }

    /** The broadcast latency: "normal", "low" or "ultraLow". */
    public String getLatencyPreference() {
        return getPrefs().getString("latency_preference", "normal");
    }

    public void setResolution(String resolution) {
        getPrefs().edit().putString("resolution", resolution).apply();
    }

    public void setLatencyPreference(String latency) {
        getPrefs().edit().putString("latency_preference", latency).apply();
    }

    /** The YouTube category of the next live; null when none is chosen. */
    public LiveCategoryResponse.Category getCategory() {
        String id = getPrefs().getString("category_id", null);
        if (id == null) {
            return null;
        }
        LiveCategoryResponse.Category category = new LiveCategoryResponse.Category();
        category.id = id;
        category.name = getPrefs().getString("category_name", null);
        category.kind = getPrefs().getString("category_kind", null);
        return category;
    }

    public void setCategory(LiveCategoryResponse.Category category) {
        if (category == null) {
            getPrefs().edit().remove("category_id").remove("category_name").remove("category_kind").apply();
        } else {
            getPrefs().edit().putString("category_id", category.id).putString("category_name", category.name)
                    .putString("category_kind", category.kind).apply();
        }
    }

    /** A live page refresh is waiting for the user's retry. */
    public boolean isPendingRetry() {
        return getPrefs().getBoolean("pending_retry", false);
    }

    public void setPendingRetry(boolean pending) {
        getPrefs().edit().putBoolean("pending_retry", pending).apply();
    }

    /** The user confirmed the account problem is fixed. */
    public void setProblemFixed(boolean fixed) {
        getPrefs().edit().putBoolean("problem_fixed", fixed).apply();
    }

    // ---- goals ----

    /** The live goal style (0..4). */
    public int getSubscribeTarget() {
        return getPrefs().getInt("subscribe_target", 0);
    }

    public void setSubscribeTarget(int target) {
        getPrefs().edit().putInt("subscribe_target", target).apply();
    }

    /** The goal styles slide in the first time the goal page opens. */
    public boolean shouldAnimateGoal() {
        return getPrefs().getBoolean("animate_goal", true);
    }

    public void setAnimateGoal(boolean animate) {
        getPrefs().edit().putBoolean("animate_goal", animate).apply();
    }

    /** The donation rank range: 0 all, 1 this stream, 7 a week, 30 a month. */
    public int getRankRange() {
        return getPrefs().getInt("rank_range", 0);
    }

    public void setRankRange(int range) {
        getPrefs().edit().putInt("rank_range", range).apply();
    }
}
