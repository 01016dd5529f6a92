package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the promotion ("receive ad") feature, kept in one preferences file: guide and dot
 * flags, the blocked-account flags, shown violation warnings, and the live promotion the server
 * last handed out.
 */
public class PromotionConfig {

    private static final String PREFS = "promotion_config";
    private static PromotionConfig instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PromotionConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PromotionConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context (each Robolectric test has one) gets a new instance.
        if (instance == null || instance.context != appContext) {
            instance = new PromotionConfig(appContext);
        }
        return instance;
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // Products

    public String getProductIds() {
        return prefs.getString("product_ids", "");
    }

    public void setProductIds(String ids) {
        prefs.edit().putString("product_ids", ids).apply();
    }

    public void setHasNewProducts(boolean hasNew) {
        putBoolean("has_new_products", hasNew);
    }

    public void setShowProductDot(boolean show) {
        putBoolean("show_product_dot", show);
    }

    // Guides

    /** The promotion guide is shown once: Home sets step 2 after showing it. */
    public boolean shouldShowPromotionGuide() {
        return prefs.getInt("promotion_guide_step", 0) < 2;
    }

    public void setPromotionGuideStep(int step) {
        prefs.edit().putInt("promotion_guide_step", step).apply();
    }

    public boolean isBubbleGuideShown() {
        return getBoolean("bubble_guide_shown", false);
    }

    public void setBubbleGuideShown() {
        putBoolean("bubble_guide_shown", true);
    }

    public boolean shouldShowMyVideoGuide() {
        return getBoolean("show_my_video_guide", true);
    }

    public void setShowMyVideoGuide(boolean show) {
        putBoolean("show_my_video_guide", show);
    }

    // Share

    public boolean isPromotedShareEnabled() {
        return getBoolean("promoted_share_enabled", true);
    }

    public void setPromotedShareEnabled(boolean enabled) {
        putBoolean("promoted_share_enabled", enabled);
    }

    // Account

    public boolean isAccountBlocked(String account) {
        return getBoolean("account_blocked_" + account, false);
    }

    public void setAccountBlocked(String account, boolean blocked) {
        putBoolean("account_blocked_" + account, blocked);
    }

    // Tabs and dots

    public boolean isFlipStyleEnabled() {
        return getBoolean("flip_style", false);
    }

    public void setFlipStyleEnabled(boolean enabled) {
        putBoolean("flip_style", enabled);
    }

    /** Whether a promotion card opens its detail page. */
    public boolean isDetailEnabled() {
        return getBoolean("detail_enabled", true);
    }

    public boolean shouldShowPromotionDot() {
        return getBoolean("show_promotion_dot", true);
    }

    public void setShowPromotionDot(boolean show) {
        putBoolean("show_promotion_dot", show);
    }

    public boolean isLivePromotionDotShown() {
        return getBoolean("live_promotion_dot", true);
    }

    public void setLivePromotionDotShown(boolean shown) {
        putBoolean("live_promotion_dot", shown);
    }

    public void setPromotionContentDotShown(boolean shown) {
        putBoolean("promotion_content_dot", shown);
    }

    // Live promotion handed out by the server (PromotionStatusManager stores it)

    public boolean isPromotionEnabled() {
        return getBoolean("promotion_enabled", false);
    }

    /** A promotion is available when the feature is on and the server gave one. */
    public boolean isPromotionAvailable() {
        return isPromotionEnabled() && getPromotionId() != 0;
    }

    public long getPromotionId() {
        return prefs.getLong("promotion_id", 0);
    }

    public String getPauseImageUrl() {
        return prefs.getString("pause_image_url", "");
    }

    public String getAdName() {
        return prefs.getString("ad_name", "");
    }

    public String getAdSource() {
        return prefs.getString("ad_source", "");
    }

    public String getPromotionText() {
        return prefs.getString("promotion_text", "");
    }

    void setPromotion(boolean enabled, long id, String pauseImageUrl, String adName, String adSource,
                      String text) {
        prefs.edit().putBoolean("promotion_enabled", enabled).putLong("promotion_id", id)
                .putString("pause_image_url", pauseImageUrl).putString("ad_name", adName)
                .putString("ad_source", adSource).putString("promotion_text", text).apply();
    }

    // Violations: one flag per video id, for the home tab and for the withdrawal history

    public boolean shouldShowViolation(String videoId) {
        return !getBoolean("violation_shown_" + videoId, false);
    }

    public void setViolationShown(String videoId) {
        putBoolean("violation_shown_" + videoId, true);
    }

    public boolean shouldShowViolationWarning(String id) {
        return !getBoolean("violation_warning_shown_" + id, false);
    }

    public void setViolationWarningShown(String id) {
        putBoolean("violation_warning_shown_" + id, true);
    }

    // Rules: reading them (start button) is what grants the promotion tab

    public boolean isPermissionGranted() {
        return getBoolean("rules_read", false);
    }

    public void markRulesRead() {
        putBoolean("rules_read", true);
    }
}
