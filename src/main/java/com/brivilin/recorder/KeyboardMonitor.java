package com.brivilin.recorder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over a view: while started, each layout of the
 * view's window compares the visible height with the root's height; a gap of more than a quarter
 * of the root is the keyboard.
 */
public class KeyboardMonitor implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View root;
    private Listener listener;
    private boolean started;
    private boolean shown;
    /** Layouts to let pass before the first check (the window may still be settling). */
    private int skip;

    public KeyboardMonitor(View root) {
        this.root = root;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        start(0);
    }

    public void start(int skipLayouts) {
        skip = skipLayouts;
        if (!started) {
            started = true;
            root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (skip > 0) {
            skip--;
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        int keyboard = height - visible.bottom;
        boolean nowShown = height > 0 && keyboard > height / 4;
        if (nowShown != shown && listener != null) {
            shown = nowShown;
            if (shown) {
                listener.onKeyboardShown(keyboard);
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
