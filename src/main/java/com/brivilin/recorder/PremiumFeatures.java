package com.brivilin.recorder;

import android.content.Context;

/** Premium-only settings (kept in the "premium_features" preferences). */
public class PremiumFeatures {
    /** Turns every premium-only setting back to its free default. */
    public static void disable(Context context) {
        context.getApplicationContext().getSharedPreferences("premium_features", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
