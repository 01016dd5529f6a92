/*
 * Stores two per-platform sync switches in a private preferences file, behind one shared instance.
 * Each getter reads the file again, so a value written with apply() is seen at once. An unset
 * switch reads as false.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether a YouTube or Twitch title edit is copied to the other platforms. */
public class PlatformSettings {

    private static PlatformSettings instance;
    private final Context app;

    private PlatformSettings(Context context) {
        app = context.getApplicationContext();
    }

    public static synchronized PlatformSettings getInstance(Context context) {
        // The instance is rebuilt when the caller's application context differs from the one it
        // holds, so a new application never reads through an old context; synchronized keeps two
        // threads from each building one.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PlatformSettings(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("platform_settings", Context.MODE_PRIVATE);
    }

    public boolean isTwitchSync() {
        return prefs().getBoolean("twitch_sync", false);
    }

    public void setTwitchSync(boolean sync) {
        prefs().edit().putBoolean("twitch_sync", sync).apply();
    }

    public boolean isYoutubeSync() {
        return prefs().getBoolean("youtube_sync", false);
    }

    public void setYoutubeSync(boolean sync) {
        prefs().edit().putBoolean("youtube_sync", sync).apply();
    }
}
