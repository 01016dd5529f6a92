package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;

/** Runs commands on the current live platform: "exit" stops its running live. */
public class PlatformController {
    private static Object liveManager;

    /** Takes the current platform's live manager. */
    public static void prepare(Context context) {
        liveManager = ComponentRegistry.getLiveManager();
    }

    /** Runs the command on the prepared platform, then the callback. */
    public static void execute(Activity activity, String command, Runnable done) {
        if ("exit".equals(command) && liveManager instanceof LiveManager) {
            ((LiveManager) liveManager).stopLive();
        }
        liveManager = null;
        done.run();
    }
}
