/*
 * Swipe-to-refresh layout whose pull gesture can be tied to a chosen child view and a flag. With a
 * child set, refresh is held back while that child can still scroll toward its top or while the
 * flag is true; with no child, the default check applies.
 */
package com.brivilin.screen.recorder.main.videos.feed.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean validDataCount;
    private View scrollUpChild;

    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            // Direction -1 asks about scrolling up; returning true makes the layout let the child
            // handle the drag instead of starting a refresh.
            return ViewCompat.canScrollVertically(scrollUpChild, -1) || validDataCount;
        }
        return super.canChildScrollUp();
    }

    public void setScrollUpChild(View child) {
        scrollUpChild = child;
    }

    public void setValidDataCount(boolean count) {
        validDataCount = count;
    }
}
