package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.main.HomeActivity;

/** Opens the tools: the home screen's tools tab. */
public class ToolboxLauncher {
    public static void open(Context context) {
        HomeActivity.startWithTab(context, "tools");
    }
}
