/*
 * Keeps the live feature's switches in two places. The static helpers read and write the
 * live-enabled flag and the live volume through AccountManager and AccountStore, using the
 * application instance. The instance side is a singleton over the private "live_settings"
 * preferences. It holds the per-platform check marks, the one-time tip flags, title sync, low
 * latency and the share address. Setters use apply(), so a read right after a write already sees
 * the new value in memory while the disk write finishes later.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

public class LiveSettings {

    public static boolean isLiveEnabled() {
        return AccountManager.getInstance(RecorderRecorderApplication.getInstance()).isLiveEnabled();
    }

    public static void setLiveEnabled(boolean enabled) {
        // A request to enable is dropped when the stored live volume is above zero. For example,
        // with volume 0.5, setLiveEnabled(true) returns without writing. Disabling, or enabling at
        // volume 0, always reaches AccountManager.
        if (enabled && getLiveVolume() > 0.0F) {
            return;
        }
        AccountManager.getInstance(RecorderRecorderApplication.getInstance()).setLiveEnabled(enabled);
    }

    public static void setLiveVolume(float volume) {
        AccountStore.getInstance(RecorderRecorderApplication.getInstance()).setLiveVolume(volume);
    }

    public static float getLiveVolume() {
        return AccountStore.getInstance(RecorderRecorderApplication.getInstance()).getLiveVolume();
    }

    // The live platform choices and one-time tips, kept in the "live_settings" preferences.

    private static LiveSettings instance;
    private final Context app;
    private final SharedPreferences prefs;

    private LiveSettings(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("live_settings", Context.MODE_PRIVATE);
    }

    public static synchronized LiveSettings getInstance(Context context) {
        // Synchronized so two threads can't each build an instance. The cached one is replaced
        // only when the caller's application context differs from the one it was built with.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LiveSettings(context);
        }
        return instance;
    }

    public boolean isYoutubeChecked() {
        return prefs.getBoolean("youtube_checked", false);
    }

    public void setYoutubeChecked(boolean checked) {
        prefs.edit().putBoolean("youtube_checked", checked).apply();
    }

    /** Whether Facebook is offered for multicast at all. */
    public boolean isFacebookEnabled() {
        // Defaults to true, so Facebook is offered until something stores false under this key;
        // nothing in this class writes it.
        return prefs.getBoolean("facebook_enabled", true);
    }

    public boolean isFacebookChecked() {
        return prefs.getBoolean("facebook_checked", false);
    }

    public void setFacebookChecked(boolean checked) {
        prefs.edit().putBoolean("facebook_checked", checked).apply();
    }

    public boolean isTwitchChecked() {
        return prefs.getBoolean("twitch_checked", false);
    }

    public void setTwitchChecked(boolean checked) {
        prefs.edit().putBoolean("twitch_checked", checked).apply();
    }

    public boolean shouldShowMultiPlatformNote() {
        // Tip flags default to true: the note shows until a caller stores false.
        return prefs.getBoolean("multi_platform_note", true);
    }

    public void setShowMultiPlatformNote(boolean show) {
        prefs.edit().putBoolean("multi_platform_note", show).apply();
    }

    public boolean shouldShowOneMoreChannelTip() {
        return prefs.getBoolean("one_more_channel_tip", true);
    }

    public void setShowOneMoreChannelTip(boolean show) {
        prefs.edit().putBoolean("one_more_channel_tip", show).apply();
    }

    public boolean isTitleSyncEnabled() {
        return prefs.getBoolean("title_sync", false);
    }

    public void setTitleSyncEnabled(boolean enabled) {
        prefs.edit().putBoolean("title_sync", enabled).apply();
    }

    public boolean isLowLatency() {
        return prefs.getBoolean("low_latency", false);
    }

    public void setLowLatency(boolean lowLatency) {
        prefs.edit().putBoolean("low_latency", lowLatency).apply();
    }

    /** The viewers' address of the running live; empty while none is known. */
    public String getShareUrl() {
        // Nothing in this class writes this key, so the value comes from elsewhere or stays at the
        // default.
        return prefs.getString("share_url", "");
    }
}
