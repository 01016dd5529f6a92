/*
 * Posts one task to the main thread's handler 30 s after start; a new start or a stop cancels the
 * pending one.
 */
package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

/** Runs a guide once, 30 seconds after start, unless stopped first. */
public class GuideTimer {

    private static final long DELAY_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public void start(Runnable task) {
        stop();
        this.task = task;
        handler.postDelayed(task, DELAY_MS);
    }

    public void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
