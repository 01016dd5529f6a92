/*
 * Lets the user pick a time range of a video with two seek bars whose progress is in milliseconds,
 * shown over a strip of frame thumbnails. The constructor wires the listeners: the preview and
 * convert buttons and every bar change go to the Operation set by setGifConvertOperation. Bar
 * changes also keep the start at or below the end and refresh the range label. The max must be in
 * effect before setVideoInfo, since a SeekBar clamps progress to its max; getRange and
 * hasRangeChanged then read the bars.
 */
package com.brivilin.screen.recorder.main.videos.gifconvert;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilin.recorder.ThreadUtils;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * The GIF screen's range panel: a strip of frames of the video, a start and an end bar (ms), and
 * the preview and convert buttons. The max and frames may be set from any thread: they are
 * posted to the main thread in the order given.
 */
public class GifConvertView extends LinearLayout {
    public interface Operation {
        void onSeek(int progress);

        void onConvert();

        void onPreview();
    }

    private final LinearLayout frames;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private final TextView previewButton;
    /**
     * Bar changes made before this is set are not reported.
     */
    private Operation operation;
    /**
     * The range set by setVideoInfo, which hasRangeChanged compares against.
     */
    private long initialStart, initialEnd;

    public GifConvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.screenrec_gif_convert_view, this, true);
        frames = findViewById(R.id.gif_convert_frames);
        startBar = findViewById(R.id.gif_convert_start_bar);
        endBar = findViewById(R.id.gif_convert_end_bar);
        rangeText = findViewById(R.id.gif_convert_range_text);
        previewButton = findViewById(R.id.gif_convert_preview_btn);
        previewButton.setOnClickListener(v -> operation.onPreview());
        findViewById(R.id.gif_convert_btn).setOnClickListener(v -> operation.onConvert());
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The start never passes the end: the other bar follows.
                if (bar == startBar && progress > endBar.getProgress()) {
                    // This nested setProgress fires the listener again for the other bar, so
                    // onSeek is called twice with the same value. For example, dragging the start
                    // to 6000 while the end is 5000 sets the end to 6000, and then onSeek(6000)
                    // runs once for the end bar and once for the start bar.
                    endBar.setProgress(progress);
                } else if (bar == endBar && progress < startBar.getProgress()) {
                    startBar.setProgress(progress);
                }
                showRange();
                // Also reached for programmatic changes such as setVideoInfo, which can run before
                // an operation is set.
                if (operation != null) {
                    operation.onSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
    }

    public void setGifConvertOperation(Operation operation) {
        this.operation = operation;
    }

    public void setPreviewBtnEnabled(boolean enabled) {
        previewButton.setEnabled(enabled);
    }

    public void setMax(int max) {
        ThreadUtils.runOnUiThread(() -> {
            startBar.setMax(max);
            endBar.setMax(max);
        });
    }

    /** The range starts as the whole video. */
    public void setVideoInfo(long durationMs) {
        initialStart = 0;
        initialEnd = durationMs;
        startBar.setProgress(0);
        // Cast to int because the bars hold milliseconds as int.
        endBar.setProgress((int) durationMs);
        showRange();
    }

    public void clearFrames() {
        ThreadUtils.runOnUiThread(frames::removeAllViews);
    }

    public void addFrame(Bitmap frame) {
        ThreadUtils.runOnUiThread(() -> {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(frame);
            // Width 0 with weight 1 shares the strip equally, so with 8 frames each one gets an
            // eighth of the width.
            frames.addView(image, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        });
    }

    /** Start and end in ms. */
    public Pair<Long, Long> getRange() {
        return new Pair<>((long) startBar.getProgress(), (long) endBar.getProgress());
    }

    public boolean hasRangeChanged() {
        // Compares the bars' current values, so moving a bar and then back to where it began
        // counts as unchanged.
        return startBar.getProgress() != initialStart || endBar.getProgress() != initialEnd;
    }

    private void showRange() {
        // Locale.US keeps a dot as the decimal sign, so 1500 and 12000 ms show as 1.5s - 12.0s.
        rangeText.setText(String.format(java.util.Locale.US, "%.1fs - %.1fs",
                startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }
}
