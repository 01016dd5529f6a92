package com.bralevex.mobile;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AdEligibility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Requests and shows AdMob interstitial and native ads, filling native ads from a layout looked up
 * by name; every request is skipped when shouldShowAd is false.
 */
public class AdManager {

    public Context context;
    private View nativeAdView;
    private InterstitialAd mInterstitialAd;
    // The network's manager and options picked from AdManagerOptions (facade use only).
    private BaseAdManager networkAdManager;
    private AdManagerOptions.AdOptions adOptions;

    public AdManager(Context context) {
        // The layout name is resolved from the app's own resources.
        this(context, "result_native_ad_layout");
    }

    public AdManager(Context context, String nativeAdLayout) {
        this.context = context;
        // Inflated once here; both populate methods attach this same view.
        nativeAdView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(nativeAdLayout), null);
    }

    /** Facade: picks the AdMob or Audience Network manager and the unit ids from the options. */
    public AdManager(Context context, AdManagerOptions options) {
        this.context = context;
        adOptions = options.getAdOptions();
        if (options.getAdNetwork() == AdManagerOptions.AdNetwork.FACEBOOK) {
            networkAdManager = new FbAdManager(context);
        } else {
            networkAdManager = new AdmobAdManager(context);
        }
    }

    public void setAdListener(com.bralevex.mobile.AdListener listener) {
        networkAdManager.setAdListener(listener);
    }

    /** Nothing is requested when the options for the network are missing or disabled. */
    public void requestInterAd() {
        if (adOptions != null && adOptions.isEnabled()) {
            networkAdManager.requestInterAd(adOptions.getInterAdUnitId());
        }
    }

    public void requestNativeAd(ViewGroup group) {
        if (adOptions != null && adOptions.isEnabled()) {
            networkAdManager.requestNativeAd(group, adOptions.getNativeAdLayout(), adOptions.getNativeAdUnitId());
        }
    }

    public boolean isNativeAdLoaded() {
        return networkAdManager != null && networkAdManager.isNativeAdLoaded();
    }

    public void showInterAd() {
        networkAdManager.showInterAd();
    }

    public void requestInterstitialAd(String interAdUnitId, AdListener listener) {
        // Suppressed requests still call onAdFailedToLoad with -1, so callers waiting on a load
        // get a callback.
        if (!shouldShowAd()) {
            if (listener != null) {
                listener.onAdFailedToLoad(-1);
            }
            return;
        }
        Log.d("ADS", "req interstitial ad = " + interAdUnitId);
        // Each request replaces the previous interstitial, dropping any earlier loaded one.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(interAdUnitId);
        if (listener != null) {
            mInterstitialAd.setAdListener(listener);
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterAdLoaded() {
        if (networkAdManager != null) {
            return networkAdManager.isInterAdLoaded();
        }
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void showInterstitialAd() {
        showInterstitialAd(null);
    }

    /**
     * Does nothing when ads are suppressed or nothing was requested; a listener given here
     * replaces the one from the request.
     */
    public void showInterstitialAd(AdListener listener) {
        if (!shouldShowAd()) {
            return;
        }

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            Log.d("ADS", "show interstitial ad");
            if (listener != null) {
                mInterstitialAd.setAdListener(listener);
            }
            mInterstitialAd.show();
        }
    }

    /**
     * Unlike the interstitial path, suppression gives no callback. Both install and content
     * formats are accepted; whichever loads replaces the group's children.
     */
    public void requestNativeAd(final ViewGroup group, String nativeAdUnitId) {
        if (!shouldShowAd()) {
            return;
        }
        Log.d("ADS", "req native ad = " + nativeAdUnitId);
        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdUnitId);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                Log.d("ADS", "app install ad loaded");
                NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                populateAppInstallAdView(ad, adView);
                // Cleared first so only the newest ad is shown in the group.
                group.removeAllViews();
                group.addView(adView);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                Log.d("ADS", "content ad loaded");
                NativeContentAdView adView = new NativeContentAdView(context);
                populateContentAdView(ad, adView);
                group.removeAllViews();
                group.addView(adView);
            }
        });

        NativeAdOptions options = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .build();
        builder.withNativeAdOptions(options);
        AdLoader loader = builder.build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        adView.addView(nativeAdView, new FrameLayout.LayoutParams(-1, -2));

        // Lookups are by resource name; a name missing from the layout yields no view, which is
        // why body, icon and image are null-checked. Headline and call-to-action must exist.
        adView.setImageView(this.<ImageView>findViewById("ad_banner"));
        adView.setHeadlineView(this.<TextView>findViewById("ad_headline"));
        adView.setBodyView(this.<TextView>findViewById("ad_body"));
        adView.setCallToActionView(this.<Button>findViewById("ad_call_to_action"));
        adView.setIconView(this.<ImageView>findViewById("ad_icon"));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // Install ads get a fixed green button, content ads a fixed blue one.
        adView.getCallToActionView().setBackgroundColor(Color.parseColor("#109D58"));

        if (adView.getIconView() != null && nativeAppInstallAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            // -1 is opaque white.
            adView.getIconView().setBackgroundColor(-1);
        }

        if (adView.getImageView() != null && nativeAppInstallAd.getImages() != null && nativeAppInstallAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // Registered last, after every asset view is assigned and filled.
        adView.setNativeAd(nativeAppInstallAd);
        Log.d("ADS", "app install ad populated");
    }

    public void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.addView(nativeAdView, new FrameLayout.LayoutParams(-1, -2));

        adView.setImageView(this.<ImageView>findViewById("ad_banner"));
        adView.setHeadlineView(this.<TextView>findViewById("ad_headline"));
        adView.setBodyView(this.<TextView>findViewById("ad_body"));
        adView.setCallToActionView(this.<TextView>findViewById("ad_call_to_action"));
        // Content ads put the ad_icon view in the logo slot rather than the icon slot.
        adView.setLogoView(this.<ImageView>findViewById("ad_icon"));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        }
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        adView.getCallToActionView().setBackgroundColor(Color.parseColor("#1089E9"));

        if (adView.getImageView() != null) {
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage != null && adView.getLogoView() != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setBackgroundColor(-1);
        }
        adView.setNativeAd(nativeContentAd);
        Log.d("ADS", "content ad populated");
    }

    /**
     * Ads show unless the user is premium with a still-valid premium status; a lapsed premium sees
     * ads again.
     */
    public boolean shouldShowAd() {
        return !AdEligibility.isPremium() || !AdEligibility.isPremiumValid();
    }

    private <T extends View> T findViewById(String idName) {
        return nativeAdView.findViewById(getId(context, idName));
    }

    private int getLayoutId(String layoutName) {
        return getId(context, "layout", layoutName);
    }

    private int getId(Context context, String idName) {
        return getId(context, "id", idName);
    }

    /**
     * getIdentifier returns 0 when the name is not found in this package.
     */
    private static int getId(Context context, String type, String idName) {
        return context.getResources().getIdentifier(idName, type, context.getPackageName());
    }
}
