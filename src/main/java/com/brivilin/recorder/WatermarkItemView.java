/*
 * Base view for a draggable watermark, placed by center fractions stored in its info, kept
 * separately for portrait and landscape. A drag clamps the view to the container, allowing an
 * overhang of padding, writes the new center fractions and requests a layout. layout ignores the
 * parent's bounds, derives the position from those fractions, clamps it inside the container and
 * writes corrected values back. recalcPercents refits the other orientation's center into a
 * screen-shaped band of the container.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class WatermarkItemView<T extends WatermarkInfo> extends View {
    protected final ContainerView container;
    /**
     * Set on the first move event and never reset; reported by isMoved.
     */
    private boolean moved;

    public WatermarkItemView(Context context, T info, ContainerView container) {
        super(context);
        this.info = info;
        this.container = container;
    }

    protected T info;

    protected int padding = 0;

    /**
     * Last raw pointer position, updated after each move so deltas are measured per event. dragged
     * records whether the current gesture moved, for the report on release.
     */
    private int lastRawX;
    private int lastRawY;
    private boolean dragged;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a fixed watermark ignore the whole gesture.
        if (!info.movable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Declining the down event means no move or up events follow, so the container can
                // be assumed non-null in those cases.
                if (container == null) {
                    return false;
                }
                AppLog.log("PersonalizedWatermarkItem", "action down");
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                dragged = true;
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift view-relative coordinates.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;
                AppLog.log("PersonalizedWatermarkItem", "action move dx:" + dx + ",dy:" + dy);

                int newLeft = getLeft() + dx;
                int newTop = getTop() + dy;
                // The view may overhang each container edge by padding. For example, with a
                // container width of 1000, a view width of 200 and padding of 10, newLeft is held
                // within -10..810.
                if (this.getWidth() + newLeft >= container.getWidth() + padding) {
                    newLeft = container.getWidth() + padding - this.getWidth();
                }
                if (newLeft <= 0 - padding) {
                    newLeft = 0 - padding;
                }

                if (this.getHeight() + newTop >= container.getHeight() + padding) {
                    newTop = container.getHeight() + padding - this.getHeight();
                }
                if (newTop <= 0 - padding) {
                    newTop = 0 - padding;
                }

                // The position is stored as center fractions of the container rather than pixels;
                // layout converts them back.
                setCenterPercentX(1.0f * (newLeft + getMeasuredWidth() / 2) / container.getWidth());
                setCenterPercentY(1.0f * (newTop + getMeasuredHeight() / 2) / container.getHeight());
                requestLayout();

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    RecordLauncher.reportWatermarkMoved(DisplayUtils.isLive()? "live": "record");
                }
                break;
        }
        return true;
    }

    protected void recalcPercents() {
        Context context = this.getContext();
        // A container that has not been laid out has height 0, and the ratios below divide by it.
        if (this.container.getHeight() == 0) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        if (DisplayUtils.isLandscape()) {
            // Band width W is the container height × screenHeight / screenWidth, and item sizes
            // are scaled by W / container height. Example: container height 1000 on a 2000x1000
            // screen gives W=500, and a 200x100 item becomes 100x50.
            float screenHeightPercent = this.container.getHeight() / (float) screenWidth * screenHeight;
            float itemWidthPercent = this.getMeasuredWidth() * screenHeightPercent / this.container.getHeight();
            float itemHeightPercent = this.getMeasuredHeight() * screenHeightPercent / this.container.getHeight();
            float newLeft = info.portraitCenterX * screenHeightPercent;
            float newLeftExtra = itemWidthPercent / 2;
            float newLeftLeft = newLeft - newLeftExtra;
            float newTop = info.portraitCenterY * this.container.getHeight();
            float newTopExtra = itemHeightPercent / 2;
            float newTopTop = newTop - newTopExtra;
            float newRight = info.portraitCenterX * screenHeightPercent + newLeftExtra;
            float newBottom = info.portraitCenterY * this.container.getHeight() + newTopExtra;
            // An item wider than the band, or whose left edge falls before 0, is pinned left; one
            // that overshoots on the right is pinned right. Continuing the example, center 0.95
            // gives right 525 > 500, so left becomes 400 and the new center is 450/500=0.9.
            if (itemWidthPercent >= screenHeightPercent || newLeftLeft < 0f) {
                newLeft = 0f;
            } else if (newRight > screenHeightPercent) {
                newLeft = screenHeightPercent - itemWidthPercent;
            } else {
                newLeft = newLeftLeft;
            }
            if (itemHeightPercent >= this.container.getHeight() || newTopTop < 0f) {
                newTop = 0f;
            } else if (newBottom > this.container.getHeight()) {
                newTop = this.container.getHeight() - itemHeightPercent;
            } else {
                newTop = newTopTop;
            }
            // Written back as center fractions of the band width and the container height.
            info.portraitCenterX = (newLeft + newLeftExtra) / screenHeightPercent;
            info.portraitCenterY = (newTop + newTopExtra) / this.container.getHeight();
        } else {
            // Mirror of the branch above, refitting the landscape center with the screen
            // dimensions swapped.
            float screenWidthPercent = this.container.getHeight() / (float) screenHeight * screenWidth;
            float itemWidthPercent = this.getMeasuredWidth() * screenWidthPercent / this.container.getHeight();
            float itemHeightPercent = this.getMeasuredHeight() * screenWidthPercent / this.container.getHeight();
            float newLeft = info.landscapeCenterX * screenWidthPercent;
            float newLeftExtra = itemWidthPercent / 2;
            float newLeftLeft = newLeft - newLeftExtra;
            float newTop = info.landscapeCenterY * this.container.getHeight();
            float newTopExtra = itemHeightPercent / 2;
            float newTopTop = newTop - newTopExtra;
            float newRight = info.landscapeCenterX * screenWidthPercent + newLeftExtra;
            float newBottom = info.landscapeCenterY * this.container.getHeight() + newTopExtra;
            if (itemWidthPercent >= screenWidthPercent || newLeftLeft < 0f) {
                newLeft = 0f;
            } else if (newRight > screenWidthPercent) {
                newLeft = screenWidthPercent - itemWidthPercent;
            } else {
                newLeft = newLeftLeft;
            }
            if (itemHeightPercent >= this.container.getHeight() || newTopTop < 0f) {
                newTop = 0f;
            } else if (newBottom > this.container.getHeight()) {
                newTop = this.container.getHeight() - itemHeightPercent;
            } else {
                newTop = newTopTop;
            }
            info.landscapeCenterX = (newLeft + newLeftExtra) / screenWidthPercent;
            info.landscapeCenterY = (newTop + newTopExtra) / this.container.getHeight();
        }
    }

    /**
     * Ignores the bounds the parent passes and places the view from its center fractions and
     * measured size.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(getLayoutLeft(), getLayoutTop(), getLayoutLeft() + getMeasuredWidth(), getLayoutTop() + getMeasuredHeight());
    }

    private int getLayoutTop() {
        if (container == null) {
            return 0;
        }
        // Example: with a container height of 1000, a measured height of 100 and center 0.02, top
        // is -30, so the center is reset to 0.05 and top becomes 0.
        int top = (int) (getCenterPercentY() * container.getHeight() - getMeasuredHeight() / 2);
        int bottom = container.getHeight() - getMeasuredHeight();
        if (top < 0) {
            setCenterPercentY((1.0f * getMeasuredHeight() / 2) / container.getHeight());
            return 0;
        } else if (top + getMeasuredHeight() > container.getHeight()) {
            setCenterPercentY((container.getHeight() - 1.0f * getMeasuredHeight() / 2) / container.getHeight());
            return bottom;
        }
        return top;
    }

    private int getLayoutLeft() {
        if (container == null) {
            return 0;
        }
        // A view wider than the container is pinned left, and its stored center is left unchanged.
        if (getMeasuredWidth() > container.getWidth()) {
            return 0;
        }
        int left = (int) (getCenterPercentX() * container.getWidth() - getMeasuredWidth() / 2);
        int right = container.getWidth() - getMeasuredWidth();
        if (left < 0) {
            setCenterPercentX((1.0f * getMeasuredWidth() / 2) / container.getWidth());
            return 0;
        } else if (left + getMeasuredWidth() > container.getWidth()) {
            setCenterPercentX((container.getWidth() - 1.0f * getMeasuredWidth() / 2) / container.getWidth());
            return right;
        }
        return left;
    }

    /**
     * A center of exactly 0 in the current orientation is read as unset, and the other
     * orientation's value is used instead.
     */
    private float getCenterPercentX() {
        if (isLandscape()) {
            return info.landscapeCenterX == 0 ? info.portraitCenterX : info.landscapeCenterX;
        } else {
            return info.portraitCenterX == 0 ? info.landscapeCenterX : info.portraitCenterX;
        }
    }

    private float getCenterPercentY() {
        if (isLandscape()) {
            return info.landscapeCenterY == 0 ? info.portraitCenterY : info.landscapeCenterY;
        } else {
            return info.portraitCenterY == 0 ? info.landscapeCenterY : info.portraitCenterY;
        }
    }

    public T getInfo() {
        return info;
    }

    public boolean isLandscape() {
        return DisplayUtils.isLandscape();
    }

    /**
     * In live mode both orientations share one position, so both are written; otherwise only the
     * current orientation changes.
     */
    private void setCenterPercentX(float value) {
        if (DisplayUtils.isLive()) {
            info.landscapeCenterX = value;
            info.portraitCenterX = value;
        } else if (isLandscape()) {
            info.landscapeCenterX = value;
        } else {
            info.portraitCenterX = value;
        }
    }

    private void setCenterPercentY(float value) {
        if (DisplayUtils.isLive()) {
            info.landscapeCenterY = value;
            info.portraitCenterY = value;
        } else if (isLandscape()) {
            info.landscapeCenterY = value;
        } else {
            info.portraitCenterY = value;
        }
    }

    public boolean isMoved() {
        return moved;
    }
}
