package com.brivilin.recorder;

import android.content.Context;
import android.os.Build;

/** The device's brand and model, for reports. */
public class DeviceInfo {
    public static String getBrandInfo(Context context) {
        return Build.BRAND;
    }

    public static String getModelInfo(Context context) {
        return Build.MODEL;
    }
}
