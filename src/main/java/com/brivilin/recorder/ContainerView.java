package com.brivilin.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The record or live preview area the watermarks are placed and dragged in. */
public class ContainerView extends FrameLayout {

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
