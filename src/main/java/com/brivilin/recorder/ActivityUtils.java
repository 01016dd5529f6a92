package com.brivilin.recorder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

/** Window set-up shared by the live screens. */
public class ActivityUtils {

    /** Live set-up screens are laid out for portrait. */
    public static void applyOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The status bar takes the screen's dark background. */
    public static void applyStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }
}
