package com.brivilin.recorder;

import android.os.SystemClock;

/** Drops a second tap that comes too soon after the first. */
public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    /** True when the last tap was less than half a second ago; the tap is then ignored. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < MIN_INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
