package com.brivilin.recorder;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

/** The state of the live stream, for the screens that follow it. */
public class LiveStateMonitor {

    private static final MutableLiveData<LiveStreamEngine.State> STATE = new MutableLiveData<>();

    public static void addObserver(Observer<LiveStreamEngine.State> observer) {
        STATE.observeForever(observer);
    }

    public static void removeObserver(Observer<LiveStreamEngine.State> observer) {
        STATE.removeObserver(observer);
    }

    static void setState(LiveStreamEngine.State state) {
        STATE.setValue(state);
    }

    /** The current state; null before any stream. */
    public static LiveStreamEngine.State getState() {
        return STATE.getValue();
    }
}
