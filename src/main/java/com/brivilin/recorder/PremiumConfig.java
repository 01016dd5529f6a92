/*
 * Holds one switch in a private preferences file; an unset switch reads as on.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the premium subscription is offered in the app (on unless switched off). */
public class PremiumConfig {
    private final SharedPreferences prefs;

    private PremiumConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("premium_config", Context.MODE_PRIVATE);
    }

    public static PremiumConfig getInstance(Context context) {
        // Each call makes a new object, but all of them read and write the same file, so they
        // agree.
        return new PremiumConfig(context);
    }

    public boolean isPremiumEnabled() {
        return prefs.getBoolean("premium_enabled", true);
    }

    public void setPremiumEnabled(boolean enabled) {
        prefs.edit().putBoolean("premium_enabled", enabled).apply();
    }
}
