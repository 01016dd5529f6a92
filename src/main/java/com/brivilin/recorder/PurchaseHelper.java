package com.brivilin.recorder;

import android.content.Context;

/**
 * The app's connection to the billing SDK, shared by its screens; Home releases it when it
 * closes. The SDK is a stand-in, so connecting always succeeds.
 */
public class PurchaseHelper {
    private static boolean connected;

    static void connect() {
        connected = true;
    }

    static boolean isConnected() {
        return connected;
    }

    public static void release(Context context) {
        connected = false;
    }
}
