package com.brivilin.recorder;

/** Runs jobs off the main thread (ThreadUtils' worker pool). */
public class TaskRunner {

    public static void execute(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }
}
