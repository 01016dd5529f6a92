package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread every period until a task's onTick returns true. */
public class ProgressTicker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract static class TickTask {
        final int delayMs;
        final int periodMs;
        Runnable runnable;

        public TickTask(int delayMs, int periodMs) {
            this.delayMs = delayMs;
            this.periodMs = periodMs;
        }

        /** tick: the task's count of ticks so far. Returns true when the task is done. */
        public abstract boolean onTick(Object tick);
    }

    public void addTask(TickTask task) {
        removeTask(task);
        task.runnable = new Runnable() {
            private int count;

            @Override
            public void run() {
                if (!task.onTick(count++)) {
                    handler.postDelayed(this, task.periodMs);
                }
            }
        };
        handler.postDelayed(task.runnable, task.delayMs);
    }

    public void removeTask(TickTask task) {
        if (task.runnable != null) {
            handler.removeCallbacks(task.runnable);
            task.runnable = null;
        }
    }
}
