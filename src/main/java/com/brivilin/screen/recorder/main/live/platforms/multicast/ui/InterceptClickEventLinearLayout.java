/*
 * Blocks touches to the children while the layout is disabled.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A LinearLayout whose children take no touches while it is disabled. */
public class InterceptClickEventLinearLayout extends LinearLayout {

    public InterceptClickEventLinearLayout(Context context) {
        super(context);
    }

    public InterceptClickEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children for this layout's own handling; when
        // enabled, LinearLayout's default decision applies.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }
}
