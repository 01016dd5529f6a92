/*
 * Keeps a window's layout params and a showing flag, so that subclasses can size, place and toggle
 * one content view in an overlay window. The setters change only the params, and updateLayout
 * pushes them to a window that is shown. show and dismiss each add or remove the view once,
 * guarded by the flag. setContentView must be called before show.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/** A view shown in its own overlay window over other apps, at a position on the screen. */
public abstract class FloatingWindow {

    protected final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View contentView;
    private boolean showing;

    public FloatingWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; earlier versions
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // With START and TOP gravity, the x and y from setPosition are offsets from the top-left
        // corner (the top-right corner in right-to-left layouts).
        params.gravity = Gravity.START | Gravity.TOP;
        params.setTitle(getName());
    }

    protected abstract String getName();

    public void setContentView(View view) {
        contentView = view;
    }

    public void setWidth(int width) {
        params.width = width;
    }

    public void setHeight(int height) {
        params.height = height;
    }

    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
    }

    /** Applies size and position changes to the window while it is shown. */
    public void updateLayout() {
        if (showing) {
            windowManager.updateViewLayout(contentView, params);
        }
    }

    public void show() {
        if (!showing) {
            windowManager.addView(contentView, params);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(contentView);
            showing = false;
        }
    }
}
