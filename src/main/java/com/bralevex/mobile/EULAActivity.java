/*
 * Shows a one-time agreement prompt, then an ad, then the main screen. onCreate binds the views
 * and starts three things together: start decides whether the prompt is needed, while
 * requestNativeAd and requestInterstitialAd load ads in the background. Acceptance is stored as
 * user_accept_eula in the app_eula preferences, so later launches skip straight to waitForAd.
 * After a fixed five-second wait, nextStep shows whichever ad has arrived. The skip controls, the
 * interstitial's close, or the resume that follows it then lead to startMainActivity.
 */
package com.bralevex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilin.recorder.AdEligibility;
import com.brivilin.screen.recorder.SplashActivity;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralevex.boom.Boom;

import java.util.List;

public class EULAActivity extends Activity {
    private Boom boom;
    /**
     * Set by populateAdView when an AdMob native ad arrives; nextStep treats non-null as the
     * native ad being ready, so it stays null if that load never completes.
     */
    private NativeAd nativeAd;
    private InterstitialAd mInterstitialAd;
    /**
     * Created only by the provider-1 and type-1 branches of the two request methods; onCreate
     * passes 0 to both.
     */
    private FbAdManager fbAd;
    /**
     * Set when nextStep shows the interstitial; onResume uses it to move on when the full-screen
     * ad gives the screen back, then clears it.
     */
    private boolean isInterAdShowed;


    private TextView txtAgree;
    private Button btnContinue;
    private ProgressBar loading;
    private View splashView;
    private ViewGroup splashAdView, containerAdView;
    public NativeAdLayout nativeAdLayout;
    public TextView txtCountDown, txtSkipAds;
    public View btnSkip;

    /**
     * Holds the user_accept_eula flag; it is opened in onCreate before start reads it.
     */
    public SharedPreferences eula;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the eula_activity layout; every lookup below goes by string id within it.
        boom = Boom.bind(this, "eula_activity");
        eula = getSharedPreferences("app_eula", Context.MODE_PRIVATE);

        splashAdView = (ViewGroup) boom.findViewById("splash_ad_view");
        containerAdView = (ViewGroup) boom.findViewById("container_ad_view");
        nativeAdLayout = (NativeAdLayout) boom.findViewById("native_ad_container");
        splashView = boom.findViewById("splash_view");


        // Both ad requests go out before any delay starts, so they get the whole five-second wait
        // in waitForAd to load.
        start();
        requestNativeAd(0);
        requestInterstitialAd(0);
    }

    private void start() {
        btnContinue = (Button) boom.findViewById("btn_continue");
        txtAgree = (TextView) boom.findViewById("txt_agree");
        loading = (ProgressBar) boom.findViewById("loading_bar");
        txtCountDown = (TextView) boom.findViewById("txt_countdown");
        txtSkipAds = (TextView) boom.findViewById("txt_skip_ads");
        btnSkip = boom.findViewById("btn_skip");

        // All three start hidden; the branch below then shows either the prompt or, through
        // waitForAd, the loading bar.
        loading.setVisibility(View.GONE);
        btnContinue.setVisibility(View.GONE);
        txtAgree.setVisibility(View.GONE);

        // Both skip controls end the screen the same way; nextStep hides them while the native ad
        // countdown runs and shows them when it ends.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });

        txtSkipAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });

        // The flag defaults to false, so a fresh install or cleared app data shows the prompt,
        // while a user who already accepted goes straight to the wait.
        if (eula.getBoolean("user_accept_eula", false)) {
            waitForAd();
        } else {
            loading.setVisibility(View.GONE);
            btnContinue.setVisibility(View.VISIBLE);
            txtAgree.setVisibility(View.VISIBLE);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before the wait begins, so leaving during the ad still
                    // counts as accepted on the next launch; apply updates memory at once and
                    // writes to disk in the background.
                    eula.edit().putBoolean("user_accept_eula", true).apply();
                    waitForAd();
                }
            });
            // The links are attached only on the path where the agreement text is shown.
            createTextLink();
        }
    }

    /**
     * Gives the ad loads a fixed 5000 ms head start, then runs nextStep; the no-argument Handler
     * binds to the calling thread's looper, here the UI thread.
     */
    public void waitForAd() {
        loading.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.GONE);
        txtAgree.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextStep();
            }
        }, 5000);
    }

    // Shows the interstitial if it is ready, otherwise the native ad with a countdown,
    // and otherwise continues to the main screen.
    public void nextStep() {
        // The ad branch runs unless both AdEligibility checks return true; only in that case does
        // the user go straight to the main screen.
        if (!AdEligibility.isRestricted() || !AdEligibility.isBlocked()) {
            // The interstitial takes priority when both ads have loaded; after show, its close
            // callback or onResume moves on.
            if ((mInterstitialAd != null && mInterstitialAd.isLoaded())) {
                mInterstitialAd.show();
                isInterAdShowed = true;
            } else if (nativeAd != null) {
                // Swaps the splash for the native ad container and hides both skip controls while
                // the countdown runs.
                splashView.setVisibility(View.GONE);
                splashAdView.setVisibility(View.VISIBLE);
                txtSkipAds.setVisibility(View.GONE);
                btnSkip.setVisibility(View.GONE);
                txtCountDown.setVisibility(View.VISIBLE);

                // Six seconds with one-second ticks; integer division truncates, so a tick with
                // 5999 ms left shows 5.
                new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        txtCountDown.setText("" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // No automatic move follows the native ad; the user leaves only through
                        // the skip controls shown here.
                        txtSkipAds.setVisibility(View.VISIBLE);
                        btnSkip.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                    }
                }.start();
            } else {
                // Neither ad is ready after the wait, so the user is not held on this screen.
                startMainActivity();
            }
        } else {
            startMainActivity();
        }
    }

    /**
     * Makes the two phrases inside the agreement sentence clickable. The span offsets come from
     * indexOf on the same literal, so if an edit drops either phrase, indexOf returns -1 and
     * setSpan throws.
     */
    private void createTextLink() {
        String text = "By continuing you agree to our User Agreement and Privacy Policy";
        SpannableString spanString = new SpannableString(text);
        int userAgreementStart = text.indexOf("User Agreement");
        int urChoicesStart = text.indexOf("Privacy Policy");

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyUtils.showUserAgreement(EULAActivity.this);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyUtils.showPolicy(EULAActivity.this);
            }
        };
        // Each end is start plus phrase length: User Agreement runs from 31 to 45, and Privacy
        // Policy from 50 to 64, the sentence's end.
        spanString.setSpan(span1, userAgreementStart, userAgreementStart + "User Agreement".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, urChoicesStart, urChoicesStart + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtAgree.setLinksClickable(true);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        txtAgree.setMovementMethod(LinkMovementMethod.getInstance());
        txtAgree.setText(spanString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Provider 0 loads an AdMob interstitial, whose readiness nextStep checks with isLoaded;
     * provider 1 hands the request to FbAdManager, which nextStep does not consult. Any other
     * value requests nothing.
     */
    private void requestInterstitialAd(int provider) {
        if (provider == 0) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            // Only the close callback acts, by ending this screen; a failed load is silent, and
            // nextStep simply finds the ad not loaded.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    startMainActivity();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            };

            mInterstitialAd.setAdListener(adListener);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (provider == 1) {
            fbAd = new FbAdManager(this);
            fbAd.requestInterstitialAd("YOUR_FB_INTERSTITIAL_PLACEMENT_ID", null);
        }
    }

    /**
     * Type 0 registers handlers for both AdMob native formats, each passing its result to
     * populateAdView; type 1 lets FbAdManager fill nativeAdLayout, which leaves nativeAd unset.
     */
    private void requestNativeAd(int adType) {
        if (adType == 0) {
            AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    populateAdView(ad);
                }
            });
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    populateAdView(ad);
                }
            });
            // Video creatives start muted.
            NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
            builder.withNativeAdOptions(options);
            AdLoader loader = builder.build();
            loader.loadAd(new AdRequest.Builder().build());
        } else if (adType == 1) {
            fbAd = new FbAdManager(this, "native_ad_fb_layout");
            fbAd.requestNativeAd(nativeAdLayout, "YOUR_FB_NATIVE_PLACEMENT_ID");
        }

    }

    /**
     * Stores the ad for nextStep and inflates splash_ads_layout. It then wraps the layout in the
     * native ad view class for the ad's format, registers and fills the asset views, and replaces
     * the contents of containerAdView. It runs as soon as the ad loads, before nextStep reveals
     * splashAdView, so the ad is already laid out when shown.
     */
    public void populateAdView(NativeAd ad) {
        this.nativeAd = ad;
        View contentAdLayout = getLayoutInflater().inflate(Boom.getLayoutId(this,
                "splash_ads_layout"), null);
        // This local shadows the activity's boom field, so the lookups below search only the
        // inflated ad layout.
        Boom boom = Boom.bind(this, contentAdLayout);
        NativeAdView adView = null;
        if (ad instanceof NativeAppInstallAd) {
            adView = new NativeAppInstallAdView(this);
            NativeAppInstallAdView appInstallView = (NativeAppInstallAdView) adView;
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;

            appInstallView.setHeadlineView(boom.findViewById("ad_headline"));
            appInstallView.setBodyView(boom.findViewById("ad_body"));
            appInstallView.setCallToActionView(boom.findViewById("ad_call_to_action"));
            appInstallView.setIconView(boom.findViewById("ad_icon"));
            // The ad_advertiser view serves as the store label for app-install ads.
            appInstallView.setStoreView(boom.findViewById("ad_advertiser"));
            appInstallView.setImageView(boom.findViewById("ad_banner"));

            ((TextView) appInstallView.getHeadlineView()).setText(appInstallAd.getHeadline());
            // Optional views are null-checked, but headline and call to action are cast and used
            // without a check, so the layout must contain them.
            if (appInstallView.getBodyView() != null) {
                ((TextView) appInstallView.getBodyView()).setText(appInstallAd.getBody());
            }
            ((Button) appInstallView.getCallToActionView()).setText(appInstallAd.getCallToAction());
            appInstallView.getCallToActionView().setBackgroundColor(Color.parseColor("#ED1B24"));
            if (appInstallView.getIconView() != null) {
                ((ImageView) appInstallView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
            }
            if (appInstallView.getImageView() != null) {
                List<NativeAd.Image> images = appInstallAd.getImages();
                // Only the first image is shown; an empty list leaves the view as inflated.
                if (images.size() > 0) {
                    ((ImageView) appInstallView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }
            }
            if (appInstallView.getStoreView() != null) {
                // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift.
                if (appInstallAd.getStore() == null) {
                    appInstallView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    appInstallView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) appInstallView.getStoreView()).setText(appInstallAd.getStore());
                }
            }

        } else if (ad instanceof NativeContentAd) {
            adView = new NativeContentAdView(this);
            NativeContentAdView adsView = (NativeContentAdView) adView;
            NativeContentAd contentAd = (NativeContentAd) ad;

            adsView.setHeadlineView(boom.findViewById("ad_headline"));
            adsView.setBodyView(boom.findViewById("ad_body"));
            adsView.setCallToActionView(boom.findViewById("ad_call_to_action"));
            // For content ads the icon slot holds the advertiser's logo.
            adsView.setLogoView(boom.findViewById("ad_icon"));
            adsView.setAdvertiserView(boom.findViewById("ad_advertiser"));
            adsView.setImageView(boom.findViewById("ad_banner"));

            ((TextView) adsView.getHeadlineView()).setText(contentAd.getHeadline());
            if (adsView.getBodyView() != null) {
                ((TextView) adsView.getBodyView()).setText(contentAd.getBody());
            }
            ((Button) adsView.getCallToActionView()).setText(contentAd.getCallToAction());
            adsView.getCallToActionView().setBackgroundColor(Color.parseColor("#1089E9"));
            if (adsView.getAdvertiserView() != null) {
                ((TextView) adsView.getAdvertiserView()).setText(contentAd.getAdvertiser());
            }
            if (adsView.getImageView() != null) {
                List<NativeAd.Image> images = contentAd.getImages();
                if (images.size() > 0) {
                    ((ImageView) adsView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }
            }
            if (adsView.getLogoView() != null) {
                NativeAd.Image logo = contentAd.getLogo();
                // A missing logo collapses the slot with GONE.
                if (logo == null) {
                    adsView.getLogoView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adsView.getLogoView()).setImageDrawable(logo.getDrawable());
                    adsView.getLogoView().setVisibility(View.VISIBLE);
                }
            }
        }

        adView.addView(contentAdLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registers the asset views for click and impression tracking, so it comes after every
        // set…View call and after the layout is attached.
        adView.setNativeAd(ad);
        // Clearing first keeps a single ad in the container if another load arrives.
        containerAdView.removeAllViews();
        containerAdView.addView(adView);
    }

    /**
     * finish() removes this screen, so Back from the main screen cannot return here. Once it is
     * finishing, a second call (the interstitial's close after the resume that followed it) starts
     * nothing more.
     */
    public void startMainActivity() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInterAdShowed) {
            startMainActivity();
        }
        // Cleared so a later resume does not repeat the move.
        isInterAdShowed = false;
    }

    // Back is ignored on this screen.
    @Override
    public void onBackPressed() {
    }
}
