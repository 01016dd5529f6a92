package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;

import com.brivilin.screen.recorder.main.picture.picker.MediaPickerActivity;

/** The image shown to viewers while a live is paused: picked from the gallery and stored. */
public class PausePathManager {

    /** Opens the image picker; the pick returns to the activity under request 254. */
    public static void openPicker(String platform, Activity activity) {
        EventLogger.logEvent("live_pause_image", "pick", platform);
        PickerBuilder.create().setMediaType(MediaPickerActivity.TYPE_IMAGE).setMaxCount(1).start(activity, 254);
    }

    public static void setPausePath(Context context, String path) {
        context.getSharedPreferences("live_pause", Context.MODE_PRIVATE).edit().putString("path", path).apply();
    }
}
