/*
 * Shows a fixed message about repairing a YouTube channel that cannot go live, with an OK button
 * that closes the screen.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.LiveBaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/** The steps that repair a YouTube channel that cannot go live. */
public class YoutubeConnectFailedRepairActivity extends LiveBaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, YoutubeConnectFailedRepairActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the live-enabled layout and overwrites its message and button text, so the ids
        // set below must exist in that layout.
        setContentView(R.layout.screenrec_youtube_live_enabled_activity);
        ((TextView) findViewById(R.id.live_enabled_message)).setText(R.string.screenrec_connect_failed_repair_message);
        TextView done = findViewById(R.id.live_enabled_done);
        done.setText(R.string.screenrec_common_ok);
        // Closes without setting a result, so a caller waiting for one gets RESULT_CANCELED.
        done.setOnClickListener(v -> finish());
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
