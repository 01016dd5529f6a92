package com.brivilin.recorder;

import android.os.Bundle;

/** Second analytics sink; no service is linked, so events go to the EventLogger's log. */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker get() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EventLogger.logEvent(name, params);
    }
}
