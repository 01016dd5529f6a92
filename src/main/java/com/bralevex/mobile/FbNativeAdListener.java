/*
 * Forwards Audience Network native ad events to the listener held by an FbAdManager and, on a
 * load, builds the ad into a given container. Each callback logs first, then calls the matching
 * method on adManager.adListener when one is set. onAdLoaded also asks the manager to fill a fresh
 * NativeAdLayout and swaps it into viewGroup.
 */
package com.bralevex.mobile;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

class FbNativeAdListener implements NativeAdListener {
    final FbAdManager adManager;
    /**
     * Receives the ad; its earlier children are removed when an ad loads.
     */
    final ViewGroup viewGroup;

    FbNativeAdListener(FbAdManager adManager, ViewGroup viewGroup) {
        this.adManager = adManager;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.e("ADS", "Native ad finished downloading all assets.");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("ADS", "Native ad failed to load: " + adError.getErrorMessage());
        // The manager's listener is optional; every callback checks it for null.
        if (adManager.adListener != null) {
            adManager.adListener.onAdFailedToLoad();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("ADS", "Native ad is loaded and ready to be displayed!");
        // The outside listener hears of every load, even one the check below then ignores.
        if (adManager.adListener != null) {
            adManager.adListener.onAdLoaded();
        }
        // Only show the ad that this manager requested.
        if (adManager.getAd() == null || adManager.getAd() != ad) {
            return;
        }
        // A new layout is built for each load, using the manager's context.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(adManager.context);
        adManager.populateLayout(nativeAdLayout, adManager.getAd());
        viewGroup.removeAllViews();
        viewGroup.addView(nativeAdLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("ADS", "Native ad clicked!");
        if (adManager.adListener != null) {
            adManager.adListener.onAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("ADS", "Native ad impression logged!");
        if (adManager.adListener != null) {
            adManager.adListener.onAdImpression();
        }
    }
}
