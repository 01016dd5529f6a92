package com.brivilin.recorder;

/** A live asked to retry: no retry is left, so the start is reported failed. */
public class LiveErrorHandler {

    public static void handle(LiveManager.Listener listener) {
        listener.onStartFailed();
    }
}
