/*
 * Keeps one flag in its own private preferences file; it only goes from false to true here. Each
 * getInstance call makes a new wrapper over the same file.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the live screen's promotion bubble was shown. */
public class PromotionGuidePrefs {

    private final SharedPreferences prefs;

    private PromotionGuidePrefs(Context context) {
        // The application context keeps a wrapper made from an activity from holding that
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("promotion_guide", Context.MODE_PRIVATE);
    }

    public static PromotionGuidePrefs getInstance(Context context) {
        return new PromotionGuidePrefs(context);
    }

    public boolean isGuideShown() {
        return prefs.getBoolean("live_guide_shown", false);
    }

    public void setGuideShown() {
        prefs.edit().putBoolean("live_guide_shown", true).apply();
    }
}
