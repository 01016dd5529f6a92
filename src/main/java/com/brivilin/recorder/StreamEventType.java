package com.brivilin.recorder;

/** The steps of a live stream that the live session reports to its controller. */
public enum StreamEventType {
    CONNECTING,
    LIVE,
    STOPPED
}
