package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.brivilin.recorder.BaseActivity2;

/**
 * Runs the Google authorization a YouTube call asked for (the intent of a recoverable auth error)
 * and tells the screen that asked, by the local broadcast LIVE_AUTH with its "from" and
 * "auth_result".
 */
public class YoutubeAuthorizationActivity extends BaseActivity2 {

    public static void start(Activity activity, Intent authIntent, String from) {
        Intent intent = new Intent(activity, YoutubeAuthorizationActivity.class);
        intent.putExtra("auth_intent", authIntent);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent authIntent = getIntent().getParcelableExtra("auth_intent");
        if (authIntent == null) {
            answer(false);
            return;
        }
        startActivityForResult(authIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        answer(resultCode == Activity.RESULT_OK);
    }

    private void answer(boolean authorized) {
        Intent result = new Intent("LIVE_AUTH");
        result.putExtra("from", getIntent().getStringExtra("from"));
        result.putExtra("auth_result", authorized);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
