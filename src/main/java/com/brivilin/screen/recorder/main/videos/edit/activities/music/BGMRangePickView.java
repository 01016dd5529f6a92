/*
 * Two seek bars share a maximum equal to the music's length in milliseconds and start at 0 and
 * that length. Any progress change, from the user or from code, reruns showInfo, which redraws the
 * seconds and volume text. The two bars move independently, and getRange returns whatever progress
 * each bar shows.
 */
package com.brivilin.screen.recorder.main.videos.edit.activities.music;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilin.recorder.MediaUtils;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.Locale;

/** Picks the part of a music file to use: a start and an end bar over its length (ms). */
public class BGMRangePickView extends LinearLayout {
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView infoText;
    /**
     * Only displayed, as a percentage; it stays 0 until setAudioVolume is called.
     */
    private float volume;

    public BGMRangePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.screenrec_bgm_range_pick_view, this, true);
        startBar = findViewById(R.id.bgm_range_start_bar);
        endBar = findViewById(R.id.bgm_range_end_bar);
        infoText = findViewById(R.id.bgm_range_text);
        // One listener serves both bars; only progress changes matter, so the touch callbacks are
        // empty.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showInfo();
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

    /** Reads the music's length; the range starts as all of it. */
    public void setDataSource(String path) {
        // The length is cast to int milliseconds. For example, 183500 gives both bars a 0..183500
        // range.
        int duration = (int) MediaUtils.getVideoInfo(path).duration;
        startBar.setMax(duration);
        endBar.setMax(duration);
        startBar.setProgress(0);
        endBar.setProgress(duration);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        startBar.setEnabled(enabled);
        endBar.setEnabled(enabled);
    }

    /** 0..1, shown beside the range. */
    public void setAudioVolume(float volume) {
        this.volume = volume;
        showInfo();
    }

    public void setRange(Pair<Integer, Integer> range) {
        // SeekBar clamps progress to 0..max, and each change fires the listener, so the text
        // updates.
        startBar.setProgress(range.first);
        endBar.setProgress(range.second);
    }

    public Pair<Integer, Integer> getRange() {
        return new Pair<>(startBar.getProgress(), endBar.getProgress());
    }

    private void showInfo() {
        // Locale.US keeps '.' as the decimal mark. For example, start 1500, end 12000 and volume
        // 0.8 give "1.5s - 12.0s  80%".
        infoText.setText(String.format(Locale.US, "%.1fs - %.1fs  %d%%",
                startBar.getProgress() / 1000f, endBar.getProgress() / 1000f, Math.round(volume * 100)));
    }
}
