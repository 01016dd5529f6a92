package com.brivilin.recorder;

/** Where the last stop of a recording came from ("noti", ...). */
public class StopSourceTracker {
    private static String source;

    public static void setSource(String value) {
        source = value;
    }
}
