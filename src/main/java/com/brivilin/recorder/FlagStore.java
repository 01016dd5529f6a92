/*
 * Stores boolean flags in a "whitebox" SharedPreferences file, with an in-memory cache in front of
 * it. Every public call first runs initPrefs, which rebuilds the store and empties the cache when
 * the application context changes. getFlag answers from the cache and falls back to the stored
 * preference, which defaults to false.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {

    private static PrefsStore prefs;
    private static Context prefsContext;
    private static Map<String, Boolean> boolValues = new HashMap<>();

    public static void putFlag(Context context, String key, boolean value) {
        initPrefs(context);
        // The cache is written before preferences, so later getFlag calls in the same context are
        // answered from memory.
        boolValues.put(key, value);
        prefs.putBoolean(key, value);
    }

    private static void initPrefs(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context (each Robolectric test has one) gets its own preferences.
        if (prefs == null || prefsContext != appContext) {
            prefsContext = appContext;
            // Cached values came from the previous context's preferences, so they are dropped
            // rather than returned as stale flags.
            boolValues.clear();
            prefs = new PrefsStore() {
                @Override
                protected SharedPreferences getPrefs() {
                    return appContext.getSharedPreferences("whitebox", Context.MODE_PRIVATE);
                }
            };
        }
    }

    public static boolean getFlag(Context context, String key) {
        initPrefs(context);
        Boolean value = boolValues.get(key);
        if (value == null) {
            value = prefs.getBoolean(key, false);
        }
        return value;
    }
}
