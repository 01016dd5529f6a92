/*
 * Fills the screen with a VideoView and plays the "path" extra, or the "url" extra when there is
 * no path, then closes when playback completes. The two static starters fill one extra or the
 * other.
 */
package com.brivilin.screen.recorder.main.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.brivilin.recorder.BaseActivity;

/** Plays a local video file or an online video URL full screen. */
public class PlayerActivity extends BaseActivity {

    public static void start(Context context, String path, String from) {
        // NEW_TASK lets a non-activity context, such as a service, start this screen.
        context.startActivity(new Intent(context, PlayerActivity.class).putExtra("path", path)
                .putExtra("from", from).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startOnline(Context context, String url) {
        context.startActivity(new Intent(context, PlayerActivity.class).putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra("path");
        // A local path wins; the URL is used only when no path was given.
        if (path != null) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        }
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }

    @Override
    public String getPageName() {
        return "PlayerActivity";
    }
}
