/*
 * Wraps Google Mobile Ads interstitial and unified native ads behind the BaseAdManager interface,
 * and skips requests and the interstitial show whenever shouldShowAd reports a subscriber.
 * requestInterAd builds and loads a fresh InterstitialAd, and isInterAdLoaded and showInterAd then
 * act on that latest instance. requestNativeAd inflates the caller's named layout before asking
 * for an ad and keeps the layout and its Boom binder in fields. When the ad arrives, that layout
 * is wrapped in a UnifiedNativeAdView, filled by populateUnifiedNativeAdView and put into the
 * parent. SDK callbacks reach adListener only if it was set before the request, because the bridge
 * is attached at request time.
 */
package com.bralevex.mobile;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.imba.sdk.sub.util.PremiumConfig;
import com.bralevex.boom.Boom;

import java.util.List;

public class AdmobAdManager extends BaseAdManager {

    private InterstitialAd mInterstitialAd;
    private UnifiedNativeAd mUnifiedNativeAd;
    /**
     * Inflated native layout and its binder, set by requestNativeAd; the populate methods read
     * these fields rather than parameters, so both must be set before any populate call.
     */
    private View nativeAdView;
    private Boom boom;

    public AdmobAdManager(Context context) {
        super(context);
    }

    @Override
    public void requestInterAd(String adUnitId) {
        // An empty ad unit id or a subscribed user ends the call here; onWillNotRequest lets a
        // waiting caller move on, and any earlier mInterstitialAd is kept as it was.
        if (!shouldShowAd() || TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onWillNotRequest();
            }
            return;
        }

        Log.d("ADS","req interstitial ad = " + adUnitId);

        // A new InterstitialAd replaces the previous one on each request, so isInterAdLoaded and
        // showInterAd only ever see the latest request.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adUnitId);
        // The bridge is attached only when adListener is already set at this point, so a listener
        // set later gets no events from this ad; the SDK's int error code is dropped on failure.
        if (adListener != null) {
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adListener.onAdFailedToLoad();
                }

                @Override
                public void onAdOpened() {
                    adListener.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    adListener.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    adListener.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    adListener.onAdImpression();
                }
            });
        }
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("E307D13070C8A80C582F8682CC121A13")
                .build());
    }

    @Override
    public boolean isInterAdLoaded() {
        // False before any request, and stays false until the latest interstitial has finished
        // loading.
        return null != mInterstitialAd && mInterstitialAd.isLoaded();
    }

    @Override
    public void showInterAd() {
        // Re-checks the subscription, so an ad loaded before the user subscribed is not shown; an
        // ad that has not loaded yet is silently not shown.
        if (!shouldShowAd()) return;
        if (null != mInterstitialAd && mInterstitialAd.isLoaded()) {
            Log.d("ADS","show interstitial ad");
            mInterstitialAd.show();
        }
    }

    @Override
    public void requestNativeAd(final ViewGroup parent, final String nativeLayoutName, final String adUnitId) {
        // A native request needs both a layout name and an ad unit id; missing either reports
        // onWillNotRequest instead.
        if (!shouldShowAd() || TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(nativeLayoutName)) {
            if (adListener != null) {
                adListener.onWillNotRequest();
            }
            return;
        }

        Log.d("ADS","req native ad = "+ adUnitId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutId turns the layout name into the resource inflated here with no parent; the
        // layout params come later, from the addView in populateUnifiedNativeAdView.
        final View adLayout = inflater.inflate(getLayoutId(nativeLayoutName), null);
        nativeAdView = adLayout;
        final Boom adBoom = Boom.bind(context, adLayout);
        boom = adBoom;
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Log.d("ADS","unifiedNativeAd loaded");
                mUnifiedNativeAd = unifiedNativeAd;

                // Restores the fields from the values captured for this request, because a later
                // requestNativeAd may have replaced them before this ad arrived, and
                // populateUnifiedNativeAdView reads the fields.
                nativeAdView = adLayout;
                boom = adBoom;
                UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);

                // Whatever parent held before, such as an earlier ad, is removed so only the new
                // ad view remains.
                parent.removeAllViews();
                parent.addView(adView);
            }
        });

        // Video assets in native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        if (adListener != null) {
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adListener.onAdFailedToLoad();
                }

                @Override
                public void onAdOpened() {
                    adListener.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    adListener.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    adListener.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    adListener.onAdImpression();
                }
            });
        }

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("E307D13070C8A80C582F8682CC121A13")
                .build());
    }

    @Override
    public boolean isNativeAdLoaded() {
        // Becomes true once any unified native ad has loaded and is not reset afterwards,
        // including by destroy.
        return null != mUnifiedNativeAd;
    }

    @Override
    public void destroy() {
        // Releases only the last loaded native ad; the interstitial and the inflated layout are
        // left untouched.
        if (null != mUnifiedNativeAd) {
            mUnifiedNativeAd.destroy();
        }
    }

    /**
     * Places the inflated layout inside adView, registers its named child views as the ad's asset
     * views, fills them from nativeAd, and then binds nativeAd to adView.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Add assets to view here
        adView.addView(nativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // A MediaView in the layout gets the media content through setMediaView; any other view,
        // or null, becomes the image view and receives the first image further below.
        View mediaPlaceHolder = boom.findViewById("zimba_ad_banner");
        if (mediaPlaceHolder != null && mediaPlaceHolder instanceof MediaView) {  // Use the Media View if you have included Media View in the layout
            adView.setMediaView((MediaView) mediaPlaceHolder);
        } else { // otherwise use Image View
            adView.setImageView(mediaPlaceHolder);
        }

        adView.setHeadlineView(boom.findViewById("zimba_ad_headline"));
        adView.setBodyView(boom.findViewById("zimba_ad_body"));
        adView.setCallToActionView(boom.findViewById("zimba_ad_call_to_action"));
        adView.setIconView(boom.findViewById("zimba_ad_icon"));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The body view is optional, but the headline and call-to-action are cast without null
        // checks, so the layout must contain them as a TextView and a Button.
        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon is set only when both the layout view and the ad's icon exist, and it is drawn
        // on a white background.
        if (adView.getIconView() != null && nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setBackgroundColor(Color.WHITE);
        }

        if (adView.getImageView() != null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is shown, and an empty image list leaves the view unchanged.
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

        Log.d("ADS","native ad populated");
    }

    /**
     * Fills the layout for the app-install format in the same way as the unified path. Unlike that
     * path, it reads the icon and the first image without checking that they exist, so the ad must
     * carry both whenever the layout has those views.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        adView.addView(nativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Locate the view that will hold the screenshot, and capture that view.
        adView.setImageView(boom.findViewById("zimba_ad_banner"));
        adView.setHeadlineView(boom.findViewById("zimba_ad_headline"));
        adView.setBodyView(boom.findViewById("zimba_ad_body"));
        adView.setCallToActionView(boom.findViewById("zimba_ad_call_to_action"));
        adView.setIconView(boom.findViewById("zimba_ad_icon"));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }

        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        adView.getCallToActionView().setBackgroundColor(Color.parseColor("#109D58"));

        if (adView.getIconView() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            adView.getIconView().setBackgroundColor(Color.WHITE);
        }

        if (adView.getImageView() != null) {
            ((ImageView) adView.getImageView()).setImageDrawable(((NativeAd.Image)nativeAppInstallAd.getImages().get(0)).getDrawable());
        }

        adView.setNativeAd(nativeAppInstallAd);

        Log.d("ADS","app install ad populated");
    }

    /**
     * Fills the layout for the content format. Here the zimba_ad_icon view acts as the logo view,
     * and the call-to-action only needs to be a TextView.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.addView(nativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Locate the view that will hold the screenshot, and capture that view.
        adView.setImageView(boom.findViewById("zimba_ad_banner"));
        adView.setHeadlineView(boom.findViewById("zimba_ad_headline"));
        adView.setBodyView(boom.findViewById("zimba_ad_body"));
        adView.setCallToActionView(boom.findViewById("zimba_ad_call_to_action"));
        adView.setLogoView(boom.findViewById("zimba_ad_icon"));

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

        // The logo is optional in both the ad and the layout; it is drawn on a white background
        // only when both are present.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage != null && adView.getLogoView() != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setBackgroundColor(Color.WHITE);
        }

        adView.setNativeAd(nativeContentAd);

        Log.d("ADS","content ad populated");
    }

    @Override
    public boolean shouldShowAd() {
        // Ads are wanted only while PremiumConfig reports no subscription; both request methods
        // and showInterAd check this.
        return PremiumConfig.get(context).isNotSubscribed();
    }
}
