package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for play-services-ads' InterstitialAd (not served): never loads, reports no fill. */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(adListener);
    }

    /**
     * Always false here, while the real ad turns true once a load succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
