package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Whether the screen brush is hidden (the user has not turned it on); hidden unless turned on. */
public class BrushConfig {

    public static boolean isBrushHidden() {
        return RecorderRecorderApplication.getInstance().getSharedPreferences("brush", Context.MODE_PRIVATE)
                .getBoolean("brush_hidden", true);
    }
}
