/*
 * Sends an in-process broadcast with no extras; receivers register for the action with
 * LocalBroadcastManager and re-read the premium state themselves.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Tells the app's screens that the premium state changed. */
public class PremiumStateNotifier {
    public static final String ACTION_PREMIUM_STATE_CHANGED = "com.brivilin.rec.premium_state_changed";

    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PREMIUM_STATE_CHANGED));
    }
}
