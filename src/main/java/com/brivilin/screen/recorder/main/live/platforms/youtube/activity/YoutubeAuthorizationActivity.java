package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.brivilin.recorder.LiveBaseActivity;

/**
 * Shows Google's page that asks the user to allow YouTube access, then tells the page that asked
 * (by the local broadcast "LIVE_AUTH" with its "from" and whether access was allowed).
 */
public class YoutubeAuthorizationActivity extends LiveBaseActivity {

    public static void start(Activity activity, Intent authIntent, String from) {
        Intent intent = new Intent(activity, YoutubeAuthorizationActivity.class);
        intent.putExtra("auth_intent", authIntent);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(getIntent().getParcelableExtra("auth_intent"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = new Intent("LIVE_AUTH");
        result.putExtra("from", getIntent().getStringExtra("from"));
        result.putExtra("auth_result", resultCode == Activity.RESULT_OK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
