package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for play-services-ads' NativeAppInstallAdView (not served): remembers its asset views. */
public final class NativeAppInstallAdView extends NativeAdView {
    private View iconView;
    private View storeView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    /**
     * This only stores the view, while the real one registers it as an asset for click tracking.
     */
    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStoreView() {
        return storeView;
    }
}
