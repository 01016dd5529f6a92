/*
 * Lacks the real class's price and star-rating getters.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for play-services-ads' NativeAppInstallAd (not served). */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getStore();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
