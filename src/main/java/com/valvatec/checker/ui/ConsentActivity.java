/*
 * Shows a consent screen when needed and reports the user's answer to one callback held in static
 * state. show stores the callback, layout and privacy URL. It answers true at once if the region
 * check applies and fails, or if consent was already saved, and otherwise launches the activity.
 * Agreeing saves consent and reports true, and pressing back reports false. The terms link opens
 * PrivacyDetailActivity with the stored URL.
 */
package com.valvatec.checker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.ConsentChecker;
import com.brivilin.recorder.ConsentPrefs;
import com.brivilin.recorder.ConsentReporter;
import com.screenrecorder.screencapture.videoeditor.R;
import com.brivilin.recorder.RegionChecker;

public class ConsentActivity extends Activity {
    private static int layoutId = R.layout.gdpr_activity_consent;
    private static ConsentChecker.Callback consentCallback;
    private static String privacyUrl;

    /**
     * Every call overwrites the static fields, so a later call replaces a pending callback and
     * layout before the earlier screen has reported.
     */
    public static void show(Context context, boolean euOnly, int layoutId, String privacyUrl, ConsentChecker.Callback cb) {
        consentCallback = cb;
        ConsentActivity.layoutId = layoutId;
        ConsentActivity.privacyUrl = privacyUrl;

        // With euOnly false the region is not checked, so only a saved agreement can skip the
        // screen.
        if (euOnly && !RegionChecker.isConsentRegion(context)) {
            notifyResult(true);
            return;
        }
        if (ConsentPrefs.isAgreed(context)) {
            notifyResult(true);
            return;
        }
        Intent intent = new Intent(context, ConsentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);

        // The app icon and name are filled in only for the default layout. Other layouts passed to
        // show are not searched for these views.
        if (layoutId == R.layout.gdpr_activity_consent) {
            ApplicationInfo ai = getApplicationInfo();
            ((ImageView) findViewById(R.id.iv_app_icon)).setImageDrawable(getResources().getDrawable(ai.icon));
            ((TextView) findViewById(R.id.tv_app_name)).setText(getString(ai.labelRes));
        }
        ConsentReporter.reportShow(this,"main");
    }

    public void onClickAgree(View view) {
        // Agreement is saved before reporting, so a later show finds it and answers true without
        // opening the screen.
        ConsentPrefs.setAgreed(this, true);
        finish();
        notifyResult(true);
        ConsentReporter.reportClick(this,"main","main_btn");
    }

    public void onClickTermsService(View view) {
        Intent intent = new Intent(this, PrivacyDetailActivity.class);
        intent.putExtra("pri_url", privacyUrl);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the screen without saving anything, so the next show opens it again.
        notifyResult(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the callback dropped here, a screen closed without agree or back reports nothing. A
        // screen re-created for a configuration change (rotation) keeps it for the new one.
        if (consentCallback != null && !isChangingConfigurations()) {
            consentCallback = null;
        }
    }


    /**
     * Clearing the callback after calling it stops a second agree or back from reaching the same
     * callback again.
     */
    private static void notifyResult(boolean consent) {
        if (consentCallback != null) {
            consentCallback.onResult(consent);
            consentCallback = null;
        }
    }
}
