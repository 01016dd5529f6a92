package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** When a stored anchor status no longer belongs to anyone. */
public class VipRequestHelper {

    /** A signed-out app keeps no anchor status. */
    public static boolean shouldClearStatus() {
        return !AccountManager.getInstance(RecorderRecorderApplication.getInstance()).isLoggedIn();
    }
}
