package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Screen size and related device checks. */
public class ScreenUtils {

    /** Android 10 and later block activity starts from the background. */
    public static boolean canStartActivityDirectly() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isDebugBuild() {
        Context context = RecorderRecorderApplication.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Closes the notification shade. */
    public static void collapseStatusBar(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            AppLog.warn("ScreenUtils", "collapse status bar: " + e);
        }
    }

    /** The full screen size in pixels, in the current orientation. */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The longer side of the screen. */
    public static int getMaxWidth(Context context) {
        Point size = getScreenSize(context);
        return Math.max(size.x, size.y);
    }

    /** The shorter side of the screen. */
    public static int getMaxHeight(Context context) {
        Point size = getScreenSize(context);
        return Math.min(size.x, size.y);
    }

    /** The width of the area apps draw in (without system bars). */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Screens longer than 16:9 need the player's layout adjusted. */
    public static boolean shouldAdjustPlayer() {
        Context context = RecorderRecorderApplication.getInstance();
        if (context == null) {
            return false;
        }
        Point size = getScreenSize(context);
        int longSide = Math.max(size.x, size.y);
        int shortSide = Math.min(size.x, size.y);
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }
}
