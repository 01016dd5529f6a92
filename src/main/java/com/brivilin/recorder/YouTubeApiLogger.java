/*
 * Sends one analytics event per YouTube API call through EventLogger, under the "other" category
 * with event name "youtube_api_call". Each public helper fixes the call kind (list, transition,
 * set, insert, delete) as the message and passes the value and source through. Only the list and
 * transition helpers carry a platform; the others send it as null.
 */
package com.brivilin.recorder;

import android.os.Bundle;

public class YouTubeApiLogger {
    public static void logListEvent(String value, String source, String platform) {
        logEvent("list", value, source, platform);
    }

    public static void logSimpleListEvent(String value, String source) {
        logEvent("list", value, source, null);
    }

    public static void logTransitionEvent(String value, String source, String platform) {
        logEvent("transition", value, source, platform);
    }

    public static void logSetEvent(String value, String source) {
        logEvent("set", value, source, null);
    }

    public static void logInsertEvent(String value, String source) {
        logEvent("insert", value, source, null);
    }

    public static void logDeleteEvent(String value, String source) {
        logEvent("delete", value, source, null);
    }

    /**
     * Every helper ends here. Bundle.putString accepts null, so a missing value, source or
     * platform is sent as an empty entry rather than failing.
     */
    public static void logEvent(String message, String value, String source, String platform) {

        Bundle bundle = new Bundle();
        bundle.putString("event", "youtube_api_call");
        bundle.putString("message", message);
        bundle.putString("value", value);
        bundle.putString("source", source);
        bundle.putString("platform", platform);

        EventLogger.log("other", bundle);
    }

    /**
     * A three-string event callback; nothing in this class calls it.
     */
    public interface ApiEventListener {
        void onEvent(String event, String message, String errorMsg);
    }
}
