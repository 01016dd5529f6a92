package com.brivilin.recorder;

import android.content.Context;
import android.util.Log;

/** Stand-in for the app's ad preloading (the ad SDKs are not served): nothing is loaded. */
public class SceneAdLoader {
    public static void preload(Context context, String scene) {
        Log.d("ADS", "preload skipped, no ads: " + scene);
    }
}
