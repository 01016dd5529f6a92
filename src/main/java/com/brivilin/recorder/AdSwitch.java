package com.brivilin.recorder;

import android.content.Context;

/** Whether an ad placement may show ads: not for a premium user. */
public class AdSwitch {
    public static boolean isEnabled(Context context, AdPlacement placement) {
        return !AdEligibility.isPremiumValid();
    }
}
