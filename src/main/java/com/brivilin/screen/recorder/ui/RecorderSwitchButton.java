package com.brivilin.screen.recorder.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.screenrecorder.screencapture.videoeditor.R;

/** An on/off switch: a tap flips it and tells the listener. */
public class RecorderSwitchButton extends AppCompatTextView {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RecorderSwitchButton switchButton, boolean checked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public RecorderSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
        setChecked(false);
    }

    /** Sets the state without telling the listener. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        setText(checked ? R.string.screenrec_switch_on : R.string.screenrec_switch_off);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
