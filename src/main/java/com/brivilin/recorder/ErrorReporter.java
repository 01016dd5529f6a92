package com.brivilin.recorder;

/** Reports that a notification action was handled, for the recorder's error statistics. */
public class ErrorReporter {
    public static void report() {
        EventLogger.logEvent("record_details", "notification_action", null);
    }
}
