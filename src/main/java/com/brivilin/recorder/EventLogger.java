package com.brivilin.recorder;

import android.util.Log;

/** Analytics sink: no analytics service is linked, so events go to the log. */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
