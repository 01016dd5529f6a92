/*
 * Thin wrappers over android.util.Log. Each method passes the tag and message straight to Log.d,
 * Log.i, Log.w or Log.e, and several names share one level: log, d and debug; i and info; e and
 * error.
 */
package com.brivilin.recorder;

import android.util.Log;

/** The app's log, one call per level. */
public class AppLog {

    public static void log(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null" rather than passing null to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
