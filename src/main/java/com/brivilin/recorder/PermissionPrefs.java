/*
 * Lazily created single instance over the preferences file permission_prefs. Each getter reads one
 * key with its own default, and each setter writes it back with apply. Because apply updates the
 * in-memory values at once, a read right after a write sees the new value, while the write to disk
 * happens later.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** First-run, guide and prompt flags, kept in one preferences file. */
public class PermissionPrefs {

    /**
     * Built by the first get call and reused afterwards; the context passed to later calls is
     * ignored.
     */
    private static PermissionPrefs instance;
    private final SharedPreferences prefs;

    private PermissionPrefs(Context context) {
        // The application context is used so that the long-lived instance does not hold on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("permission_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling at once cannot build two instances.
     */
    public static synchronized PermissionPrefs get(Context context) {
        if (instance == null) {
            instance = new PermissionPrefs(context);
        }
        return instance;
    }

    private boolean flag(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when no height has been stored yet.
     */
    public int getNotchHeight() {
        return prefs.getInt("notch_height", 0);
    }

    public void setNotchHeight(int height) {
        prefs.edit().putInt("notch_height", height).apply();
    }

    /**
     * Flags that default to true mean "still to show" and are switched off once shown; the flags
     * that default to false mean "already shown" and are switched on.
     */
    public boolean shouldShowWelcome() {
        return flag("show_welcome", true);
    }

    public void setWelcomeShown() {
        put("show_welcome", false);
    }

    public boolean isRecGuidanceShown() {
        return flag("rec_guidance_shown", false);
    }

    public void setRecGuidanceShown() {
        put("rec_guidance_shown", true);
    }

    public boolean isHomeRecButtonEnabled() {
        return flag("home_rec_button_enabled", true);
    }

    public void setHomeRecButtonEnabled(boolean enabled) {
        put("home_rec_button_enabled", enabled);
    }

    /**
     * Only read in this class; with no stored value it returns false.
     */
    public boolean isNotificationGuideShown() {
        return flag("notification_guide_shown", false);
    }

    /**
     * Only read in this class; with no stored value it returns false.
     */
    public boolean isGameBoostGuideShown() {
        return flag("game_boost_guide_shown", false);
    }

    public boolean isFpsShown() {
        return flag("fps_shown", false);
    }

    public void setFpsShown(boolean shown) {
        put("fps_shown", shown);
    }

    public boolean isLiveEncodeParamsShown() {
        return flag("live_encode_params_shown", false);
    }

    public void setLiveEncodeParamsShown(boolean shown) {
        put("live_encode_params_shown", shown);
    }

    public boolean shouldShowPrompt() {
        return flag("show_prompt", true);
    }

    public void setPromptShown() {
        put("show_prompt", false);
    }

    /**
     * Both live platforms count as enabled while no value is stored.
     */
    public boolean isYoutubeLiveEnabled() {
        return flag("youtube_live_enabled", true);
    }

    public boolean isTwitchLiveEnabled() {
        return flag("twitch_live_enabled", true);
    }

    public boolean shouldShowGuide() {
        return flag("show_guide", true);
    }

    /**
     * Unlike the one-way setters, this one takes a value, so the guide can be switched back on.
     */
    public void setShowGuide(boolean show) {
        put("show_guide", show);
    }

    public boolean isPromotionGuideShown() {
        return flag("promotion_guide_shown", false);
    }

    public void setPromotionGuideShown(boolean shown) {
        put("promotion_guide_shown", shown);
    }

    public boolean isMobileNetworkDialogShown() {
        return flag("mobile_network_dialog_shown", false);
    }

    public void setMobileNetworkDialogShown(boolean shown) {
        put("mobile_network_dialog_shown", shown);
    }

    /** The button the user chose in the mobile-network dialog (0 or 1). */
    public int getMobileNetworkChoice() {
        // Returns 0 when nothing has been stored, which reads the same as the user having chosen
        // button 0.
        return prefs.getInt("mobile_network_choice", 0);
    }

    public void setMobileNetworkChoice(int choice) {
        prefs.edit().putInt("mobile_network_choice", choice).apply();
    }
}
