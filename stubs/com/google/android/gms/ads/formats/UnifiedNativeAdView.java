package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for play-services-ads' UnifiedNativeAdView (not served): remembers its asset views. */
public final class UnifiedNativeAdView extends NativeAdView {
    private MediaView mediaView;
    private View iconView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * This only stores the ad, while the real view registers it for clicks and impressions.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
