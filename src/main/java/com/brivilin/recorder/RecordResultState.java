package com.brivilin.recorder;

/** Whether a saved recording is still waiting for the user to look at it. */
public class RecordResultState {
    private static boolean pending;

    public static void setPending(boolean value) {
        pending = value;
    }

    public static boolean isPending() {
        return pending;
    }
}
