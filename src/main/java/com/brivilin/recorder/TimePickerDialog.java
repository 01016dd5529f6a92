/*
 * Builds a dialog holding a label above a seek bar whose progress counts up from the minimum, so
 * the picked duration is always progress plus min. setup must run before show to give the range
 * and the start value. Each progress change, whether by the user or by setup, rewrites the label
 * in seconds. OK closes the dialog and then hands the duration to the listener; Cancel only closes
 * it.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** Picks a duration (ms) between a minimum and a maximum; the listener gets it on confirm. */
public class TimePickerDialog {

    public interface Listener {
        void onTimeSelected(long time);
    }

    private final AlertDialogBuilder dialog;
    private final SeekBar seekBar;
    private final TextView label;
    private int min;
    private Listener listener;

    public TimePickerDialog(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        label = new TextView(activity);
        seekBar = new SeekBar(activity);
        seekBar.setId(R.id.screenrec_time_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showTime();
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
        dialog.setTitle(R.string.screenrec_time_picker_title);
        dialog.setView(content);
        dialog.setPositiveButton(R.string.screenrec_common_ok, (d, which) -> {
            // With no listener set, OK only closes the dialog.
            d.dismiss();
            if (listener != null) {
                listener.onTimeSelected(time());
            }
        });
        dialog.setNegativeButton(R.string.screenrec_common_cancel, null);
    }

    /** The duration shown first, and the largest and smallest that can be picked. */
    public void setup(int duration, int max, int min) {
        this.min = min;
        // A seek bar always starts at 0, so its range is the span max - min; for example, min 1000
        // and max 10000 give 0..9000.
        seekBar.setMax(max - min);
        // A duration below min is raised to min, which is progress 0; for example, duration 3000
        // with min 1000 gives progress 2000.
        seekBar.setProgress(Math.max(duration, min) - min);
        // If the progress is already at that value, setProgress fires no change, and min may still
        // have moved, so the label is refreshed directly.
        showTime();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private long time() {
        // The cast to long comes before min is added; for example, progress 2000 plus min 1000
        // gives 3000 ms.
        return (long) seekBar.getProgress() + min;
    }

    private void showTime() {
        // The label gets seconds as a float, so 3000 ms is passed to the format string as 3.0.
        label.setText(label.getContext().getString(R.string.screenrec_time_picker_value, time() / 1000f));
    }
}
