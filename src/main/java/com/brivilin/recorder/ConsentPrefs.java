/*
 * Reads and writes two consent flags in the private gdpr_consent preferences. The agreed flag is
 * false until set, and the user experience plan flag is true until set.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored consent answer and the user experience plan choice. */
public class ConsentPrefs {
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_USER_PLAN = "user_plan";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdpr_consent", Context.MODE_PRIVATE);
    }

    public static boolean isAgreed(Context context) {
        return prefs(context).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        // apply writes to disk in the background, but later reads through these preferences see
        // the new value at once.
        prefs(context).edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public static boolean isUserPlanEnabled(Context context) {
        // Defaults to on, so a user who never chose is treated as taking part in the plan.
        return prefs(context).getBoolean(KEY_USER_PLAN, true);
    }

    public static void setUserPlanEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_USER_PLAN, enabled).apply();
    }
}
