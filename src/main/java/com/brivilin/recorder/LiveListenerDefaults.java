package com.brivilin.recorder;

/** What a live screen does by default when the broadcast is live on YouTube. */
public class LiveListenerDefaults {

    public static void handleReady(YoutubeLiveSession.LiveListener listener) {
        AppLog.debug(YoutubeLiveManager.TAG, "live ready: " + listener);
        EventLogger.logEvent("live_details", "live_ready", "YouTube");
    }
}
