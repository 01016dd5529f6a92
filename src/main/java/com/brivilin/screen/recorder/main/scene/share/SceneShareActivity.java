/*
 * Shows an invite screen. Share builds a plain-text send Intent carrying the app's store-listing
 * address, derived from its package name, opens a chooser and closes; the close button just
 * closes.
 */
package com.brivilin.screen.recorder.main.scene.share;

import android.content.Intent;
import android.os.Bundle;

import com.brivilin.recorder.PlainBaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/** Invites the user to share the app; the share button sends its store link to a chosen app. */
public class SceneShareActivity extends PlainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_scene_share_activity);
        findViewById(R.id.screenrec_scene_share_button).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.screenrec_scene_share_text,
                            "https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(Intent.createChooser(send, getString(R.string.screenrec_scene_share_title)));
            // The screen closes right after the chooser opens, so the user does not come back to
            // the invite.
            finish();
        });
        findViewById(R.id.screenrec_scene_share_close).setOnClickListener(v -> finish());
    }
}
