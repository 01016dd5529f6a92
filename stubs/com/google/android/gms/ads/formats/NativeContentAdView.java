package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for play-services-ads' NativeContentAdView (not served): remembers its asset views. */
public final class NativeContentAdView extends NativeAdView {
    private View logoView;
    private View advertiserView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    /**
     * This only stores the view, while the real one registers it as an asset for click tracking.
     */
    public void setLogoView(View view) {
        logoView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }
}
