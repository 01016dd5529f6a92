package com.brivilin.recorder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

/** Window set-up shared by full-screen pages. */
public class ActivityUtils {

    /** A transparent status bar over the page. */
    public static void applyStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The page stays in portrait. */
    public static void applyOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
