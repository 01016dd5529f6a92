package com.brivilin.recorder;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/** The window type the app's floating windows use, and whether it may draw them. */
public class OverlayWindowHelper {
    private static final OverlayWindowHelper INSTANCE = new OverlayWindowHelper();

    public static OverlayWindowHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** APPLICATION_OVERLAY from Android 8, SYSTEM_ALERT before it. */
    public int getWindowType(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
}
