/*
 * Shows a channel's donate page. start puts the url, the channel name as title and a page name
 * into the intent, and onCreate loads the url in a web view with JavaScript on, under that title.
 * Each finished page load is reported to LiveReporter, and getPageName returns the name passed in.
 */
package com.brivilin.screen.recorder.main.videos.live.channel.donate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.LiveReporter;
import com.screenrecorder.screencapture.videoeditor.R;

/** A channel's donate page in a web view, titled with the channel's name. */
public class DonateWebActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate, so it is null before that and when start was not used.
     */
    private String pageName;

    public static void start(Context context, String url, String channelName, String pageName) {
        Intent intent = new Intent(context, DonateWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", channelName);
        intent.putExtra("page_name", pageName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_donate_web_activity);
        pageName = getIntent().getStringExtra("page_name");
        ((TextView) findViewById(R.id.screenrec_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.donate_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run more than once per visit, so one visit may produce
                // several reports.
                LiveReporter.reportDonatePageLoadSuccess();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public String getPageName() {
        return pageName;
    }
}
