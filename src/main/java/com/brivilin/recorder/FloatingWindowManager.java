package com.brivilin.recorder;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's floating windows by id (2, 8, and 126 = the brush menu) and the arguments each was
 * shown with. No window view is drawn here: callers show and hide them by id.
 */
public class FloatingWindowManager {

    private static final Map<Integer, Bundle> SHOWN = new HashMap<>();

    public static void show(Context context, int windowId, Bundle args) {
        SHOWN.put(windowId, args == null ? new Bundle() : args);
    }

    public static void hide(int windowId) {
        SHOWN.remove(windowId);
    }
}
