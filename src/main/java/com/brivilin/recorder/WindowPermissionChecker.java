/*
 * A shared instance answers whether the app may draw overlay windows, taken straight from
 * Settings.canDrawOverlays.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.provider.Settings;

/** Checks the overlay (floating window) permission. */
public class WindowPermissionChecker {
    private static final WindowPermissionChecker instance = new WindowPermissionChecker();

    public static WindowPermissionChecker getInstance() {
        return instance;
    }

    public boolean isGranted(Context context) {
        // Settings.canDrawOverlays exists from API level 23.
        return Settings.canDrawOverlays(context);
    }
}
