package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One worker pool for background jobs and one handler for the main thread. */
public class ThreadUtils {

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the job on a worker thread. */
    public static void runInBackground(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /** Posts the job to the main thread; it runs after the current main-thread work. */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs the job on the main thread after the delay. */
    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
