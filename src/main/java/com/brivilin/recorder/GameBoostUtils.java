package com.brivilin.recorder;

import android.content.Context;
import android.os.Build;

/** The game-boost feature: the recorder asks Android's game mode for performance while recording games. */
public class GameBoostUtils {

    private static final String PREFS = "game_boost";
    private static final String KEY_ENABLED = "enabled";

    /** Game mode exists from Android 12 on. */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
