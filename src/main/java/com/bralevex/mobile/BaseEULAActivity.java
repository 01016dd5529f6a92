/*
 * Launch screen that asks once for agreement to the user terms, then waits a fixed time for ads
 * before moving to the main activity. onCreate binds the layout and builds an AdManager from the
 * subclass's initAdManagerOptions, then starts native and interstitial requests straight away.
 * Acceptance is stored in the app_eula preferences, so returning users go straight to the wait.
 * After five seconds, nextStep chooses, in this order, the subclass skip, the native ad with a
 * countdown, the interstitial, or moving on at once. onResume leaves for the main activity when
 * the user comes back after the interstitial was shown or clicked.
 */
package com.bralevex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralevex.boom.Boom;

public abstract class BaseEULAActivity extends Activity {

    private Button btnContinue;
    protected Boom boom;
    protected SharedPreferences eula;
    private View splashView;
    private ViewGroup splashAdView;
    private ViewGroup nativeAdContainer;

    private TextView txtAgree;
    private TextView txtCountDown;
    private TextView txtSkipAds;
    private View btnSkip;

    private ProgressBar loading;

    protected AdManager adManager;
    protected AdManagerOptions adManagerOptions;
    /**
     * Set by nextStep when it shows the interstitial; together with isInterAdClicked, it makes
     * onResume forward to the main activity once the user returns from the ad.
     */
    private boolean isInterAdShowed;
    private boolean isInterAdClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boom = Boom.bind(this,"zimba_eula_activity");
        eula = getSharedPreferences("app_eula", MODE_PRIVATE);
        splashAdView = (ViewGroup) boom.findViewById("zimba_splash_ad_view");
        nativeAdContainer = (ViewGroup) boom.findViewById("zimba_container_ad_view");
        splashView = boom.findViewById("zimba_splash_view");

        initView();
        adManagerOptions = initAdManagerOptions();
        adManager = new AdManager(this, adManagerOptions);
        adManager.requestNativeAd(nativeAdContainer);
        adManager.requestInterAd();

        //check is interAd clicked?
        adManager.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                isInterAdClicked = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags start false, so the first resume after onCreate stays on this screen.
        if (isInterAdShowed || isInterAdClicked) {
            startMainActivity();
        }
    }

    /**
     * Back does nothing, so the screen can only be left through the skip controls or the ad flow,
     * which all end in startMainActivity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Subclasses supply the options, and their getMainClass names the activity opened at the end.
     */
    protected abstract AdManagerOptions initAdManagerOptions();
    /**
     * Hook: returning true makes nextStep go straight to the main activity without showing any ad.
     */
    protected boolean willSkipAd() {
        return false;
    }

    private void initView() {
        btnContinue = (Button) boom.findViewById("zimba_btn_continue");
        txtAgree = (TextView) boom.findViewById("zimba_txt_agree");
        loading = (ProgressBar) boom.findViewById("zimba_loading_bar");
        txtCountDown = (TextView) boom.findViewById("zimba_txt_countdown");
        txtSkipAds = (TextView) boom.findViewById("zimba_txt_skip_ads");
        btnSkip = boom.findViewById("zimba_btn_skip");

        loading.setVisibility(View.GONE);
        btnContinue.setVisibility(View.GONE);
        txtAgree.setVisibility(View.GONE);

        // Both skip controls finish this screen for the main activity, but nextStep hides them
        // while the native ad countdown runs.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity();
            }
        });
        txtSkipAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity();
            }
        });

        // A user who accepted before never sees the button or the links and goes straight to the
        // ad wait.
        if (eula.getBoolean("user_accept_eula", false)) {
            waitForAd();
            return;
        }

        loading.setVisibility(View.GONE);
        btnContinue.setVisibility(View.VISIBLE);
        txtAgree.setVisibility(View.VISIBLE);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The acceptance is saved before the wait starts, so the user is not asked again
                // on a later launch even if they leave during the wait.
                eula.edit().putBoolean("user_accept_eula", true).apply();
                waitForAd();
            }
        });

        createTextLink();
    }

    /**
     * Shows the loading bar and calls nextStep once after 5000 ms; the no-argument Handler uses
     * the calling thread's looper, so this runs on the main thread, as it does from initView and
     * the click handler.
     */
    private void waitForAd() {
        loading.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.GONE);
        txtAgree.setVisibility(View.GONE);

        // wait ads and check
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextStep();
            }
        }, 5000);
    }

    /**
     * Called once after the wait; the checks run in priority order and each branch returns, so at
     * most one ad is shown.
     */
    private void nextStep() {

        if (willSkipAd()) {
            startMainActivity();
            return;
        }

        if (adManager != null && adManager.isNativeAdLoaded()) {
            splashView.setVisibility(View.GONE);
            splashAdView.setVisibility(View.VISIBLE);
            txtSkipAds.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.VISIBLE);
            // Counts 6000 ms in 1000 ms ticks and shows the whole seconds left, for example 3999
            // ms shows 3; the skip controls return only when the count finishes, and the native ad
            // stays on screen.
            new CountDownTimer(6000, 1000) {

                public void onTick(long millisUntilFinished) {
                    txtCountDown.setText(millisUntilFinished / 1000 + "");
                }

                public void onFinish() {
                    txtSkipAds.setVisibility(View.VISIBLE);
                    btnSkip.setVisibility(View.VISIBLE);
                    txtCountDown.setVisibility(View.GONE);
                }
            }.start();
            return;
        }

        if (adManager != null && adManager.isInterAdLoaded()) {
            adManager.showInterAd();
            // Nothing is started here; the flag lets onResume continue to the main activity once
            // the interstitial closes and the activity resumes.
            isInterAdShowed = true;
            return;
        }

        // Neither ad is ready after the wait, so the screen moves on without an ad.
        startMainActivity();
    }

    protected void createTextLink() {
        String text = "By continuing you agree to our User Agreement and Privacy Policy";
        SpannableString spannableString = new SpannableString(text);
        String userAgreement = "User Agreement";
        String privacyPolicy = "Privacy Policy";
        // Both phrases occur in the fixed text, so neither index is -1; if the text changes, it
        // must keep both phrases or the setSpan calls fail.
        int userAgreementStartIndex = text.indexOf(userAgreement);
        int privacyPolicyStartIndex = text.indexOf(privacyPolicy);

        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyUtils.showUserAgreement(BaseEULAActivity.this);
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyUtils.showPolicy(BaseEULAActivity.this);
            }
        };

        spannableString.setSpan(clickableSpanUser, userAgreementStartIndex, userAgreementStartIndex + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivacy, privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps on to the ClickableSpans; without it the links do
        // not respond.
        txtAgree.setLinksClickable(true);
        txtAgree.setMovementMethod(LinkMovementMethod.getInstance());
        txtAgree.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    protected void startMainActivity() {
        // finish removes this screen, so Back in the main activity does not return here.
        Intent intent = new Intent(this, adManagerOptions.getMainClass());
        startActivity(intent);
        finish();
    }
}
