package com.brivilin.recorder;

import android.os.Bundle;
import android.util.Log;

/** Second analytics sink: no analytics service is linked, so events go to the log. */
public class EventSink {
    private static final String TAG = "EventSink";
    private static final EventSink INSTANCE = new EventSink();

    public static EventSink getInstance() {
        return INSTANCE;
    }

    public void log(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }
}
