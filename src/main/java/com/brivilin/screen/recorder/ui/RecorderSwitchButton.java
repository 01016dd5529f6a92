package com.brivilin.screen.recorder.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * An on/off switch: a tap flips it and tells the listener. Shown as a selected or plain pill
 * (its background selector) with the word On or Off.
 */
public class RecorderSwitchButton extends AppCompatTextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RecorderSwitchButton view, boolean checked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public RecorderSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.screenrec_switch_button_bg);
        setChecked(false);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        setText(checked ? R.string.screenrec_switch_on : R.string.screenrec_switch_off);
    }

    public boolean getCheckStatus() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
