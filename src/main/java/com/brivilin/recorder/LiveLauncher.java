package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.main.HomeActivity;

/** Opens the live entry: the home screen's live tab. */
public class LiveLauncher {
    public static void start(Context context) {
        HomeActivity.startWithTab(context, "liveVideos");
    }
}
