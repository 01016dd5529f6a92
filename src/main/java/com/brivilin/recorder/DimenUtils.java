package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

/** Converts dp to px, and finds where a view is on the screen. */
public class DimenUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The view's top-left corner on the screen. */
    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }
}
