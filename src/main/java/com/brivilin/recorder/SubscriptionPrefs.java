/*
 * Stores the subscribed flag in the private "subscription" preferences; getInstance makes a new
 * wrapper on each call, and all of them use the same file.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** The last known subscription state. */
public class SubscriptionPrefs {

    private final SharedPreferences prefs;

    private SubscriptionPrefs(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("subscription", Context.MODE_PRIVATE);
    }

    public static SubscriptionPrefs getInstance(Context context) {
        return new SubscriptionPrefs(context);
    }

    public void setSubscribed(boolean subscribed) {
        prefs.edit().putBoolean("subscribed", subscribed).apply();
    }
}
