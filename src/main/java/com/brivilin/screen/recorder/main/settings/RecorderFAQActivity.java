package com.brivilin.screen.recorder.main.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/** Shows a FAQ web page under a title bar. */
public class RecorderFAQActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, RecorderFAQActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_faq_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.screenrec_faq_webview);
        // Links stay inside the page.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public String getPageName() {
        return "RecorderFAQActivity";
    }
}
