/*
 * Inflates a small floating layout and adds it as this frame's only child, looking up its two dot
 * views once at construction.
 */
package com.brivilin.screen.recorder.main.recorder.floatingwindow.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.screenrecorder.screencapture.videoeditor.R;

public class LittleFloatingView extends FrameLayout {
    private View rootView;
    private View redDot;
    private View whiteDot;

    public LittleFloatingView(Context context) {
        super(context);
        initView();
    }

    public LittleFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    private void initView() {
        // attachToRoot is false, so inflate returns the inflated layout rather than this frame,
        // and addView below attaches it; rootView therefore points at the layout's own root.
        rootView = LayoutInflater.from(getContext()).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_little_floating_view, this, false);
        redDot = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_float_little_view_dot_red);
        whiteDot = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_float_little_view_dot_white);
        addView(rootView);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
