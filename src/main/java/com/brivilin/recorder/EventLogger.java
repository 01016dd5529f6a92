/*
 * Writes analytics events to the Android log under one tag, joining the parts with " / ". The
 * aliases (log, logAction, logBundleEvent, report) only forward to the core logEvent overloads or
 * to logException, so a change to a core method's format reaches every caller routed through it.
 * Events go out at info level; exceptions go out at warning level with their stack trace.
 */
package com.brivilin.recorder;

import android.os.Bundle;
import android.util.Log;

/** Analytics sink: no analytics service is linked, so events go to the log. */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(String category, String action, String label) {
        // A null category, action or label prints as "null" through string concatenation, so no
        // argument needs a check.
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    /** An event of a page; counted marks the events that also go to the counting service. */
    public static void logEvent(String page, String id, String content, boolean counted) {
        // The counted flag only adds the " (counted)" suffix; the line is otherwise the same.
        Log.i(TAG, page + " / " + id + " / " + content + (counted ? " (counted)" : ""));
    }

    public static void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }

    public static void log(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void log(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void logBundleEvent(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void logAction(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void logDuration(String category, String action, String label, long durationMs) {
        Log.i(TAG, category + " / " + action + " / " + label + " / " + durationMs + "ms");
    }

    public static void logPage(String page) {
        Log.i(TAG, "page / " + page);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, "exception", e);
    }

    public static void logException(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static void report(String message, Throwable e) {
        logException(message, e);
    }
}
