/*
 * Builds a centered message above a retry button in code. setTitle fills the message, and a tap on
 * the button calls the OnRefreshClickListener if one is set.
 */
package com.brivilin.screen.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** Shown when a load failed: a message above a retry button. */
public class RecorderReTryView extends LinearLayout {

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }

    private final TextView titleView;
    /**
     * Null until it is set, so taps before then do nothing.
     */
    private OnRefreshClickListener listener;

    public RecorderReTryView(Context context) {
        this(context, null);
    }

    public RecorderReTryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button retry = new Button(context);
        // A fixed id lets other code find the button, for example with findViewById.
        retry.setId(R.id.retry_button);
        retry.setText(R.string.screenrec_common_retry);
        retry.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefreshClick();
            }
        });
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        // Replaces any earlier listener, and passing null stops the reporting of taps.
        this.listener = listener;
    }
}
