/*
 * Shows a blocking progress overlay for long video work. show and hide toggle its visibility,
 * setProgress and setProgressText update the bar and the message, and the cancel button's listener
 * is set from outside and dropped by release.
 */
package com.brivilin.screen.recorder.main.videos.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * A full-size overlay with a message, a progress bar (0..100) and a cancel button, for long video
 * work. It starts hidden and swallows touches while shown.
 */
public class VideoEditProgressView extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;
    private final View cancelButton;

    public VideoEditProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.screenrec_video_edit_progress_view, this);
        textView = findViewById(R.id.screenrec_video_edit_progress_text);
        progressBar = findViewById(R.id.screenrec_video_edit_progress_bar);
        cancelButton = findViewById(R.id.screenrec_video_edit_progress_cancel);
        // Alpha 0x99 makes the black about 60% opaque, so the screen stays visible behind it.
        setBackgroundColor(0x99000000);
        // A clickable view consumes taps, so the views underneath get none while the overlay
        // shows.
        setClickable(true);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // INVISIBLE counts as not showing, just as GONE does.
        return getVisibility() == VISIBLE;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(int resId) {
        textView.setText(resId);
    }

    public void setProgressText(String text) {
        textView.setText(text);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /** Hides the view and drops the cancel listener. */
    public void release() {
        hide();
        // Dropping the listener means a cancel listener set for one job does not stay on the
        // button after that job.
        cancelButton.setOnClickListener(null);
    }
}
