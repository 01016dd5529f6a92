/*
 * Shows one web page inside a WebView, with a title bar and a progress indicator. Callers use the
 * static start methods, which pack the URL, title, page alias and JavaScript flag into Intent
 * extras. onCreate reads those extras back and closes at once when the URL is empty. Otherwise it
 * wires a LoadingWebViewClient whose listener shows the progress bar while a page loads and hides
 * it on finish or error. The user agreement and privacy policy helpers load bundled asset pages
 * with JavaScript off.
 */
package com.brivilin.screen.recorder.main.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.BaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

public class RecorderWebViewActivity extends BaseActivity {
  private View progressBar;

  /**
   * getPageName returns this initial value only when onCreate stops early on an empty URL.
   * Otherwise the value is replaced from the "activity_alias" extra, which is null when the caller
   * passed none.
   */
  private String activityAlias = "用户协议页";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.screenrec_webview_activity);
    Intent intent = getIntent();
    String url = intent.getStringExtra("url");
    // An empty or missing URL ends the activity before any view is bound, so nothing below runs.
    if (TextUtils.isEmpty(url)) {
      finish();
      return;
    }
    String title = intent.getStringExtra("title_string");
    // A non-empty "title_string" wins; otherwise the "title" string resource is used, falling back
    // to app_name. For example, start(ctx, url, null, ...) sets no resource, so the title becomes
    // the app name.
    bindTitleBar(TextUtils.isEmpty(title) ? getString(intent.getIntExtra("title", R.string.app_name)) : title);
    progressBar = findViewById(R.id.progress_bar);
    activityAlias = intent.getStringExtra("activity_alias");
    boolean isEnableJs = intent.getBooleanExtra("enable_js", false);
    LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient();
    // Toggles the progress bar from the client's callbacks, which WebView delivers on the UI
    // thread, so the view can be changed directly here.
    loadingWebViewClient.setLoadingListener(isLoading -> {
      if (isLoading) {
        progressBar.setVisibility(View.VISIBLE);
      } else {
        progressBar.setVisibility(View.GONE);
      }
    });
    WebView webview = (WebView) findViewById(R.id.webview);
    WebSettings webSettings = webview.getSettings();
    // Form data and passwords typed into the page are not stored by the WebView, and zooming is
    // turned off.
    webSettings.setSaveFormData(false);
    webSettings.setSavePassword(false);
    webSettings.setSupportZoom(false);
    // JavaScript stays off unless the caller passed enable_js as true; the asset helpers below
    // always pass false.
    webSettings.setJavaScriptEnabled(isEnableJs);
    webview.setWebViewClient(loadingWebViewClient);
    webview.loadUrl(url);
    AppLog.d("webview", "url:" + url);
  }

  @Override public String getPageName() {
    return activityAlias;
  }

  private void bindTitleBar(String title) {
    TextView titleTextView = (TextView) findViewById(R.id.screenrec_title);
    titleTextView.setText(title);
    findViewById(R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Passes the title as text in "title_string". startWithTitleRes passes a resource id in "title"
   * instead, and onCreate accepts either form.
   */
  public static void start(Context context, String url, String title, String activityAlias, boolean enableJs) {
    Intent intent = new Intent(context, RecorderWebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title_string", title);
    intent.putExtra("activity_alias", activityAlias);
    intent.putExtra("enable_js", enableJs);
    context.startActivity(intent);
  }

  public static void startWithTitleRes(Context context, String url, int titleRes, String activityAlias, boolean enableJs) {
    Intent intent = new Intent(context, RecorderWebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", titleRes);
    intent.putExtra("activity_alias", activityAlias);
    intent.putExtra("enable_js", enableJs);
    context.startActivity(intent);
  }

  public static void startWithJsDisabled(Context context, String url, int titleRes, String activityAlias) {
    startWithTitleRes(context, url, titleRes, activityAlias, false);
  }

  public static void startUserAgreement(Context context) {
    startWithJsDisabled(context, "file:///android_asset/help.html", R.string.screenrec_about_protocol, "User Agreement");
  }

  public static void startPrivacyPolicy(Context context) {
    startWithJsDisabled(context, "file:///android_asset/privacy-policy.html", R.string.screenrec_privacy_policy, "Privacy Policy");
  }

  /**
   * WebViewClient that reports when loading starts and ends to an optional listener. Each callback
   * checks for null, so it works with no listener set.
   */
  public static class LoadingWebViewClient extends WebViewClient {
    private LoadingListener loadingListener;

    public void setLoadingListener(LoadingListener loadingListener) {
      this.loadingListener = loadingListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      AppLog.d("webview", "onPageStarted:");
      if (loadingListener != null) {
        loadingListener.onLoadingChanged(true);
      }
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (loadingListener != null) {
        loadingListener.onLoadingChanged(false);
      }
    }

    /**
     * A link click marks loading as started before the new page's onPageStarted arrives. Returning
     * the default result lets the WebView load the link itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (loadingListener != null) {
        loadingListener.onLoadingChanged(true);
      }
      return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * An error also reports loading as finished, so the bar is hidden for a failed page as well.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      if (loadingListener != null) {
        loadingListener.onLoadingChanged(false);
      }
    }

    public interface LoadingListener {
      void onLoadingChanged(boolean isLoading);
    }
  }
}
