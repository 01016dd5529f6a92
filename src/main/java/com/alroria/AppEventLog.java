/*
 * Wraps one Facebook SDK AppEventsLogger in a lazily created, process-wide instance. Callers fetch
 * it with get and send named events through log, which catches and prints any exception the SDK
 * throws.
 */
package com.alroria;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

/**
 * Logs app events through the Facebook SDK.
 */
public class AppEventLog {

    private static AppEventLog inst;
    private AppEventsLogger appEventsLogger;

    private AppEventLog(Context context) {
        appEventsLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * The context from the first call builds the logger, and contexts from later calls are
     * ignored.
     */
    public static AppEventLog get(Context context) {
        synchronized (AppEventLog.class) {
            if (inst == null) {
                inst = new AppEventLog(context);
            }
            return inst;
        }
    }

    public void log(String event) {
        try {
            appEventsLogger.logEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
