package com.brivilin.recorder;

/** Older name of the app's log; writes through AppLog. */
public class LogUtils {

    public static void log(String tag, String msg) {
        AppLog.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }
}
