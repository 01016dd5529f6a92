package com.brivilin.recorder;

import android.content.Context;

/** Converts dp to px. */
public class DimenUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
