package com.brivilin.recorder;

/** A running share job that can be cancelled or released. */
public interface ShareCallback {
    void release();

    void cancel();
}
