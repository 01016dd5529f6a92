package com.brivilin.recorder;

import android.content.Context;
import android.util.Log;

/**
 * Shows an interstitial before a feature, then runs it. The ad SDKs are not served, so no
 * interstitial is ever ready and the feature runs at once.
 */
public class InterstitialGate {

    public interface Callback {
        void onResult(boolean available);
    }

    public static void check(Context context, Callback callback, String scene, AdConfig.Source source) {
        Log.d("ADS", "no interstitial for " + scene + " (" + source + ")");
        callback.onResult(true);
    }
}
