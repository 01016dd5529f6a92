package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the live video feed (its home tab) is switched on; on unless turned off. */
public class LiveFeatureConfig {
    private static LiveFeatureConfig instance;

    private final SharedPreferences prefs;

    private LiveFeatureConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("live_feature", Context.MODE_PRIVATE);
    }

    public static synchronized LiveFeatureConfig get(Context context) {
        if (instance == null) {
            instance = new LiveFeatureConfig(context);
        }
        return instance;
    }

    public boolean isLiveEnabled() {
        return prefs.getBoolean("live_enabled", true);
    }
}
