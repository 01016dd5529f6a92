/*
 * Adds a MessageRemindView for the message as an overlay at the top center of the screen, then
 * removes it after the stored news display duration. The view is set up for the orientation in
 * effect at the moment it is shown.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.brivilin.screen.recorder.main.donation.ui.view.MessageRemindView;

/**
 * Shows a new live message (donation or subscription) in a floating window over other apps, for
 * the news display duration the user set.
 */
public class FloatingRemindManager {

    public static void show(RemindMessage message) {
        Context context = RecorderRecorderApplication.getInstance();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        MessageRemindView view = new MessageRemindView(context);
        view.setRemindMessage(message);
        view.setScreenOrientation(context.getResources().getConfiguration().orientation);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                OverlayWindowHelper.getInstance().getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wm.addView(view, params);
        // The stored duration is in seconds: a value of 5 gives a 5000 ms delay. The long
        // multiplier keeps large values from overflowing an int.
        long duration = AccountStore.getInstance(context).getNewsDisplayDuration() * 1000L;
        ThreadUtils.postDelayed(() -> wm.removeView(view), duration);
    }
}
