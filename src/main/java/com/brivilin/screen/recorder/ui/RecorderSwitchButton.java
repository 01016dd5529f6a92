package com.brivilin.screen.recorder.ui;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** The app's on/off switch. */
public class RecorderSwitchButton extends SwitchCompat {

    public RecorderSwitchButton(Context context) {
        super(context);
    }

    public RecorderSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCheckStatus() {
        return isChecked();
    }
}
