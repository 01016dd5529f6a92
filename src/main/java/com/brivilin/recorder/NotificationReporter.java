/*
 * Sends each notification event to EventLogger under the category notification, with the event
 * name as the second argument. Only reportClick passes a third value, the button name; the rest
 * pass null.
 */
package com.brivilin.recorder;

/** Analytics of the recorder notification. */
public class NotificationReporter {
    private static final String CATEGORY = "notification";

    public static void reportStartRecord() {
        EventLogger.logEvent(CATEGORY, "record_start", null);
    }

    public static void reportStopRecord() {
        EventLogger.logEvent(CATEGORY, "record_stop", null);
    }

    public static void reportClick(String button) {
        EventLogger.logEvent(CATEGORY, "click", button);
    }

    public static void reportEnterHome() {
        EventLogger.logEvent(CATEGORY, "enter_home", null);
    }

    public static void reportOpenToolbox() {
        EventLogger.logEvent(CATEGORY, "open_toolbox", null);
    }
}
