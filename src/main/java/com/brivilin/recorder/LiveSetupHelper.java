package com.brivilin.recorder;

import android.app.Activity;

/** Starts a live with the components of the given live manager. */
public class LiveSetupHelper {
    private final LiveManager liveManager;

    public LiveSetupHelper(LiveManager liveManager) {
        this.liveManager = liveManager;
    }

    public void start(Activity activity) {
        liveManager.start(activity);
    }
}
