package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brivilin.recorder.LiveBaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Tells the user how to enable live streaming on their YouTube channel. Once they say it is done,
 * the screen answers RESULT_OK to the one that started it (request code 1).
 */
public class YoutubeLiveEnabledActivity extends LiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_youtube_live_enabled_activity);
        findViewById(R.id.live_enabled_done).setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
