package com.brivilin.recorder;

import android.os.SystemClock;

/** Drops a second tap that follows the last accepted one too closely. */
public class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    /** True when the previous accepted tap was less than half a second ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
