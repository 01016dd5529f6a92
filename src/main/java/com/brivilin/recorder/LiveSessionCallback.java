package com.brivilin.recorder;

/** Where a resumed live controller registers for the stream's events. */
public interface LiveSessionCallback {
    void register(LiveEventListener listener);

    void unregister();
}
