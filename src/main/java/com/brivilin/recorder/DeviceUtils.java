package com.brivilin.recorder;

import android.content.Context;

/** What this device can do. */
public class DeviceUtils {

    /** Live sync with the Rush gaming app needs Android 5.0 or later. */
    public static boolean isSyncSupported(Context context) {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }
}
