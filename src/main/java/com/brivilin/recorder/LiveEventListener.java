package com.brivilin.recorder;

/** Told the steps and errors of the running live stream. */
public interface LiveEventListener {
    void onStreamEvent(StreamEventType event);

    void onStreamError(int errorCode, Exception error);
}
