/*
 * Both selectors write one string, vertical or horizontal, under the key orientation in the
 * orientation_selector preferences of the application instance. Each write replaces the last
 * choice, and apply saves it in the background.
 */
package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** The screen orientation chosen for recording: vertical or horizontal, kept in preferences. */
public class OrientationSelector {

    public static void selectVertical() {
        select("vertical");
    }

    public static void selectHorizontal() {
        select("horizontal");
    }

    private static void select(String orientation) {
        RecorderRecorderApplication.getInstance().getSharedPreferences("orientation_selector", Context.MODE_PRIVATE)
                .edit().putString("orientation", orientation).apply();
    }
}
