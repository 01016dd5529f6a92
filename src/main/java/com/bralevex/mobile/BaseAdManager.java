package com.bralevex.mobile;

import android.content.Context;
import android.view.ViewGroup;

/** One ad network's interstitial and native ads, reporting to an optional AdListener. */
public abstract class BaseAdManager {
    protected Context context;
    protected AdListener adListener;

    public BaseAdManager(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public abstract void requestInterAd(String adUnitId);

    public abstract boolean isInterAdLoaded();

    public abstract void showInterAd();

    public abstract void requestNativeAd(ViewGroup parent, String nativeLayoutName, String adUnitId);

    public abstract boolean isNativeAdLoaded();

    public abstract void destroy();

    public abstract boolean shouldShowAd();

    /** The app layout with this name, 0 when there is none. */
    protected int getLayoutId(String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
}
