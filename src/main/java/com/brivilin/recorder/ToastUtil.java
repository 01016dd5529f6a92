/*
 * Every public method funnels into one private toast method. That method swaps in the application
 * context and posts the toast to the main thread through ThreadUtils, so callers on worker threads
 * can toast. The methods differ only in duration: showLong and showError are long, and all the
 * others are short.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.widget.Toast;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Toasts on the main thread, from any thread, with the application context. */
public class ToastUtil {

    private static void toast(Context context, CharSequence text, int duration) {
        // The application context is captured so that the posted job does not hold an activity
        // that may have finished by the time it runs.
        final Context app = context.getApplicationContext();
        ThreadUtils.runOnUiThread(() -> Toast.makeText(app, text, duration).show());
    }

    private static void toast(int resId, int duration) {
        Context context = RecorderRecorderApplication.getInstance();
        // The resource id is resolved to text on the caller's thread, before the job is posted.
        toast(context, context.getString(resId), duration);
    }

    private static void toast(String text, int duration) {
        toast(RecorderRecorderApplication.getInstance(), text, duration);
    }

    public static void show(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        toast(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showTip(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, int resId) {
        // The given context is used only to resolve the string and to reach its application
        // context.
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showInfo(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void showError(int resId) {
        toast(resId, Toast.LENGTH_LONG);
    }
}
