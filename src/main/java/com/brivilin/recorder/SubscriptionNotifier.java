/*
 * Sends a bare ACTION intent through LocalBroadcastManager; it has no extras, so receivers
 * registered for ACTION must read the new state themselves.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Tells the app's screens that the subscription state changed. */
public class SubscriptionNotifier {

    public static final String ACTION = "com.brivilin.recorder.action.SUBSCRIPTION_CHANGED";

    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
    }
}
