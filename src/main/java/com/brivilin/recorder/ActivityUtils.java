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

    /** A page and the ad scene it is in, as AdEligibility.check takes them. */
    public static class AdPlacement {
        public final Activity activity;
        public final int scene;

        AdPlacement(Activity activity, int scene) {
            this.activity = activity;
            this.scene = scene;
        }
    }

    public static AdPlacement obtain(Activity activity, int scene) {
        return new AdPlacement(activity, scene);
    }
}
