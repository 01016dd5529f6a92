package com.brivilin.recorder;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the app's native ad mediation (AdMob and other networks). It loads nothing: a
 * load reports "no fill" to the listener, and the container stays empty.
 */
public class NativeAdLoader {
    public static final int ERROR_NO_FILL = 3;

    public interface AdEventListener {
        void onAdFilled(AdInfo info);

        void onAdFailed(int errCode);

        boolean onAdProviderFailed(AdProvider provider, int errCode);
    }

    /** What a filled ad was; never made here. */
    public static class AdInfo {
    }

    public void setActivity(Activity activity) {
    }

    public void load(ViewGroup container, ViewGroup.LayoutParams params, final AdEventListener listener) {
        container.post(() -> {
            listener.onAdProviderFailed(AdProvider.ADMOB, ERROR_NO_FILL);
            listener.onAdFailed(ERROR_NO_FILL);
        });
    }

    public void setEnabled(boolean enabled) {
    }
}
