package com.brivilin.screen.recorder.main.settings;

import android.content.Context;
import android.content.Intent;

/** Shows a FAQ web page under a title bar: the web view screen, under its own page name. */
public class RecorderFAQActivity extends RecorderWebViewActivity {

    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, RecorderFAQActivity.class).putExtra("url", url)
                .putExtra("title_string", title).putExtra("activity_alias", "RecorderFAQActivity"));
    }
}
