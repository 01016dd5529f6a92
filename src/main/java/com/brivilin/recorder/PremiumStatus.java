/*
 * Keeps one premium flag in a private preferences file. An unset flag reads as not premium.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's premium state as last learned from billing, kept in preferences. */
public class PremiumStatus {
    private final SharedPreferences prefs;

    private PremiumStatus(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("premium_status", Context.MODE_PRIVATE);
    }

    public static PremiumStatus get(Context context) {
        // Each call builds a fresh wrapper over the same file, so a value set through one is read
        // by the others.
        return new PremiumStatus(context);
    }

    public boolean isPremium() {
        return prefs.getBoolean("is_premium", false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("is_premium", premium).apply();
    }
}
