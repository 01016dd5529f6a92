package com.brivilin.recorder;

import android.graphics.Point;
import android.view.View;

/** Sizes and positions of views. */
public class DimenUtils {

    /** The view's top-left corner on the screen. */
    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }
}
