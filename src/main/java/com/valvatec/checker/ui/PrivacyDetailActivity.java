/*
 * Displays a privacy page in a WebView. It loads the URL passed in the pri_url extra or, when that
 * is missing or empty, a bundled asset page, and the back control just finishes the activity.
 */
package com.valvatec.checker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.screenrecorder.screencapture.videoeditor.R;

public class PrivacyDetailActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_activity_privacy_details);

        String priUrl = getIntent().getStringExtra("pri_url");
        // TextUtils.isEmpty covers both a null value, when no extra was sent, and an empty string.
        if (TextUtils.isEmpty(priUrl)) {
            priUrl = "file:///android_asset/default_privacy_content.html";
        }


        WebView webView = (WebView) findViewById(R.id.wv_content);
        webView.loadUrl(priUrl);
    }

    public void onClickBack(View view) {
        finish();
    }
}
