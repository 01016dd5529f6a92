/*
 * Lacks the real class's price, store and advertiser getters.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for play-services-ads' UnifiedNativeAd (not served). */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
