/*
 * Serves Audience Network interstitial and native ads, and only to users without a subscription.
 * Each request first checks shouldShowAd and a non-empty placement id; on failure it reports
 * onWillNotRequest and loads nothing. An interstitial replaces the one held before, and its events
 * pass to adListener through ForwardingInterstitialListener unless the caller gives its own
 * listener. A native ad is loaded with an FbNativeAdListener that holds this manager and the
 * container, and populateLayout builds its view. destroy releases both ads.
 */
package com.bralevex.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralevex.boom.Boom;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.imba.sdk.sub.util.PremiumConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Audience Network interstitial and native ads. The native ad is drawn from the layout named at
 * construction (assets looked up by the names fb_ad_*); events go to adListener.
 */
public class FbAdManager extends BaseAdManager {

    private String nativeLayoutName;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    public FbAdManager(Context context) {
        super(context);
    }

    public FbAdManager(Context context, String nativeLayoutName) {
        super(context);
        this.nativeLayoutName = nativeLayoutName;
    }

    /** A null listener forwards the events to adListener. */
    public void requestInterstitialAd(String placementId, InterstitialAdListener listener) {
        // A subscribed user and a missing id both end here, so the listener cannot tell the two
        // apart.
        if (!shouldShowAd() || TextUtils.isEmpty(placementId)) {
            if (adListener != null) {
                adListener.onWillNotRequest();
            }
            return;
        }
        Log.d("ADS", "req fb interstitial ad = " + placementId);
        // The earlier interstitial is released before it is replaced, so at most one is held.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, placementId);
        // With the caller's own listener, adListener gets no interstitial events from this
        // request.
        interstitialAd.setAdListener(listener != null ? listener : new ForwardingInterstitialListener());
        interstitialAd.loadAd();
    }

    @Override
    public void requestInterAd(String adUnitId) {
        requestInterstitialAd(adUnitId, null);
    }

    @Override
    public boolean isInterAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void showInterAd() {
        // The subscription is checked again at show time, since the user may have subscribed after
        // the ad loaded.
        if (!shouldShowAd()) return;
        if (isInterAdLoaded()) {
            interstitialAd.show();
        }
    }

    /** The loaded ad is put into container by FbNativeAdListener. */
    public void requestNativeAd(ViewGroup container, String placementId) {
        // Also needs a layout name, set by the two-argument constructor or by the three-argument
        // overload.
        if (!shouldShowAd() || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(nativeLayoutName)) {
            if (adListener != null) {
                adListener.onWillNotRequest();
            }
            return;
        }
        Log.d("ADS", "req fb native ad = " + placementId);
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new FbNativeAdListener(this, container));
        nativeAd.loadAd();
    }

    @Override
    public void requestNativeAd(ViewGroup parent, String nativeLayoutName, String adUnitId) {
        // The name is kept, so later two-argument requests use this layout too.
        this.nativeLayoutName = nativeLayoutName;
        requestNativeAd(parent, adUnitId);
    }

    @Override
    public boolean isNativeAdLoaded() {
        return nativeAd != null && nativeAd.isAdLoaded();
    }

    public NativeAd getAd() {
        return nativeAd;
    }

    /** Inflates the native layout into nativeAdLayout, fills it from the ad and registers it. */
    public void populateLayout(NativeAdLayout nativeAdLayout, NativeAd ad) {
        // Detaches the ad from any view it was registered with before it is bound to the new one.
        ad.unregisterView();
        // Inflated without attaching and then added by hand; an unknown layout name gives id 0.
        View adView = LayoutInflater.from(context).inflate(getLayoutId(nativeLayoutName), nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        Boom boom = Boom.bind(context, adView);

        // The layout must have views with each fb_ad_* name used here, or the calls on the null
        // result fail.
        ViewGroup choicesContainer = (ViewGroup) boom.findViewById("fb_ad_choices_container");
        choicesContainer.removeAllViews();
        choicesContainer.addView(new AdOptionsView(context, ad, nativeAdLayout));

        AdIconView iconView = (AdIconView) boom.findViewById("fb_ad_icon");
        TextView titleView = (TextView) boom.findViewById("fb_ad_title");
        MediaView mediaView = (MediaView) boom.findViewById("fb_ad_media");
        TextView bodyView = (TextView) boom.findViewById("fb_ad_body");
        Button callToAction = (Button) boom.findViewById("fb_ad_call_to_action");

        titleView.setText(ad.getAdvertiserName());
        bodyView.setText(ad.getAdBodyText());
        // INVISIBLE keeps the button's space, so the layout does not shift when there is no call
        // to action.
        callToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(ad.getAdCallToAction());

        // Only the title and button are clickable besides the media and icon views passed
        // separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(callToAction);
        ad.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean shouldShowAd() {
        return PremiumConfig.get(context).isNotSubscribed();
    }

    /**
     * adListener is read when each event arrives, so a listener set after the request still gets
     * the events.
     */
    private class ForwardingInterstitialListener implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (adListener != null) adListener.onAdOpened();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (adListener != null) adListener.onAdClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
            if (adListener != null) adListener.onAdFailedToLoad();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (adListener != null) adListener.onAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (adListener != null) adListener.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (adListener != null) adListener.onAdImpression();
        }
    }
}
