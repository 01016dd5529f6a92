/*
 * Shows a dialog with a seek bar for a speed in percent, and a label that follows each progress
 * change. On OK the listener gets the speed as a factor with the stored start and end, then
 * onSpeedDone; Cancel only closes the dialog. setRange or setSelectedRange should run before
 * show().
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Picks the play speed (percent, 25 to 400) of a part of a video. The listener gets the speed and
 * the part's start and end on confirm.
 */
public class SpeedSlider {

    public interface Listener {
        void onSpeedChanged(float speed, long start, long end);

        void onSpeedDone();
    }

    /**
     * speed() raises any progress under 25 to 25, so the lowest speed reported is 0.25x.
     */
    private static final int MIN_SPEED = 25;

    private final AlertDialogBuilder dialog;
    private final SeekBar seekBar;
    private final TextView label;
    private long start;
    private long end;
    private Listener listener;

    public SpeedSlider(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        label = new TextView(activity);
        seekBar = new SeekBar(activity);
        seekBar.setId(R.id.screenrec_speed_seek_bar);
        // Progress is the speed in percent, so 400 is 4x.
        seekBar.setMax(400);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This also runs for setProgress calls from code, so the label follows
                // setSelectedRange.
                showSpeed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        content.addView(label);
        content.addView(seekBar);
        dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(R.string.screenrec_speed_title);
        dialog.setView(content);
        // The listener is read only when OK is pressed, so setListener may be called after
        // construction.
        dialog.setPositiveButton(R.string.screenrec_common_ok, (d, which) -> {
            d.dismiss();
            if (listener != null) {
                // Progress 150 gives 1.5; progress 10 is raised to 25 and gives 0.25.
                listener.onSpeedChanged(speed() / 100f, this.start, this.end);
                listener.onSpeedDone();
            }
        });
        dialog.setNegativeButton(R.string.screenrec_common_cancel, null);
    }

    /** The whole part that can be chosen, at the given speed. */
    public void setRange(long start, long end, int speed) {
        setSelectedRange(start, end, speed);
    }

    public void setSelectedRange(long start, long end, int speed) {
        this.start = start;
        this.end = end;
        // setProgress keeps the value within 0 to 400; a speed under 25 is stored unchanged but
        // read back as 25.
        seekBar.setProgress(speed);
        // Needed because setProgress does not call the listener when the progress stays the same.
        showSpeed();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private int speed() {
        return Math.max(MIN_SPEED, seekBar.getProgress());
    }

    private void showSpeed() {
        label.setText(label.getContext().getString(R.string.screenrec_speed_value, speed() / 100f));
    }
}
