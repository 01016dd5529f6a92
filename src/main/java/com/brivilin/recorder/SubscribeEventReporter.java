package com.brivilin.recorder;

/** Subscribe events of the channel page, sent through EventLogger. */
public class SubscribeEventReporter {

    public static void reportSubscribe(String type, String channelId) {
        EventLogger.logEvent("subscribe", type, channelId);
    }
}
