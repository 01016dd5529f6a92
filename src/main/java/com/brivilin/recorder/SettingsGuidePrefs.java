/*
 * Reads per-guide "not yet seen" flags from one private preferences file through a lazily created
 * process-wide instance. A flag counts as new until false is stored under its key, so on a fresh
 * install both guides read as new.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Which settings guides the user has not looked at yet (each counts toward the settings dot). */
public class SettingsGuidePrefs {
    private static SettingsGuidePrefs instance;

    private final SharedPreferences prefs;

    private SettingsGuidePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings_guide", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads cannot each create an instance; the application context is kept
     * so the singleton holds no activity.
     */
    public static synchronized SettingsGuidePrefs get(Context context) {
        if (instance == null) {
            instance = new SettingsGuidePrefs(context);
        }
        return instance;
    }

    public boolean isAccountGuideNew() {
        return prefs.getBoolean("account_guide_new", true);
    }

    public boolean isNotificationGuideNew() {
        return prefs.getBoolean("notification_guide_new", true);
    }
}
