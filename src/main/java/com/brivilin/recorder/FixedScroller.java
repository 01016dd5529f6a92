package com.brivilin.recorder;

import android.content.Context;
import android.widget.Scroller;

/** A scroller whose scrolls take a fixed duration, until told to use the caller's again. */
public class FixedScroller extends Scroller {

    private int duration;
    private boolean useDefaultDuration;

    public FixedScroller(Context context) {
        super(context);
    }

    public void setDuration(int durationMs) {
        this.duration = durationMs;
    }

    public void setUseDefaultDuration(boolean useDefault) {
        this.useDefaultDuration = useDefault;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int defaultDuration) {
        super.startScroll(startX, startY, dx, dy, useDefaultDuration ? defaultDuration : duration);
    }
}
