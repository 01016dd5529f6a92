/*
 * Stores one boolean per dot in the new_feature_dots preferences of the application instance. A
 * missing key reads true, so each dot shows until its hide method writes false, which apply saves
 * in the background.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** The "new" dots on the live create screen's settings and tool buttons, until each is opened. */
public class NewFeatureDots {

    private static SharedPreferences prefs() {
        return RecorderRecorderApplication.getInstance().getSharedPreferences("new_feature_dots", Context.MODE_PRIVATE);
    }

    public static boolean isSettingsDotVisible() {
        return prefs().getBoolean("settings", true);
    }

    public static void hideSettingsDot() {
        prefs().edit().putBoolean("settings", false).apply();
    }

    public static boolean isToolDotVisible() {
        return prefs().getBoolean("tool", true);
    }

    public static void hideToolDot() {
        prefs().edit().putBoolean("tool", false).apply();
    }
}
