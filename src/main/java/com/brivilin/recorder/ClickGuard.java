package com.brivilin.recorder;

import android.os.SystemClock;

/** Ignores a second click that comes within half a second of the last one. */
public class ClickGuard {
    private static long lastClick;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
