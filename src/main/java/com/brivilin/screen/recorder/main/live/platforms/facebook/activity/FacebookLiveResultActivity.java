/*
 * Shows the summary of a finished Facebook live. start packs the thumbnail URL, watch URL, viewer
 * count and comment count into extras. onCreate reads them back into the layout and wires the
 * watch and close buttons.
 */
package com.brivilin.screen.recorder.main.live.platforms.facebook.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivilin.recorder.PlainBaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/** The end of a Facebook live: its thumbnail, viewers and comments, and a link to watch it. */
public class FacebookLiveResultActivity extends PlainBaseActivity {

    /**
     * The extra keys here must match those read in onCreate.
     */
    public static void start(Context context, String thumb, String url, int viewers, int comments) {
        Intent intent = new Intent(context, FacebookLiveResultActivity.class)
                .putExtra("thumb", thumb)
                .putExtra("url", url)
                .putExtra("viewers", viewers)
                .putExtra("comments", comments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_facebook_live_result_activity);
        Intent intent = getIntent();
        // Glide loads the thumbnail asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(intent.getStringExtra("thumb"))
                .into((ImageView) findViewById(R.id.screenrec_live_result_thumb));
        ((TextView) findViewById(R.id.screenrec_live_result_viewers)).setText(
                getString(R.string.screenrec_live_result_viewers, intent.getIntExtra("viewers", 0)));
        ((TextView) findViewById(R.id.screenrec_live_result_comments)).setText(
                getString(R.string.screenrec_live_result_comments, intent.getIntExtra("comments", 0)));
        // The URL is read once here and captured by the click lambda, which opens it with any app
        // that handles ACTION_VIEW.
        String url = intent.getStringExtra("url");
        findViewById(R.id.screenrec_live_result_watch).setOnClickListener(
                v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        findViewById(R.id.screenrec_live_result_close).setOnClickListener(v -> finish());
    }
}
