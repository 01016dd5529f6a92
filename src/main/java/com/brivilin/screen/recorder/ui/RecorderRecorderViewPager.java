/*
 * A plain ViewPager subclass whose two constructors cover creation from code and from XML layouts.
 */
package com.brivilin.screen.recorder.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The app's ViewPager for the promotion pages. */
public class RecorderRecorderViewPager extends ViewPager {

    public RecorderRecorderViewPager(Context context) {
        super(context);
    }

    public RecorderRecorderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
