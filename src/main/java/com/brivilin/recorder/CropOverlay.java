/*
 * Keeps a crop frame inside an image's bounds on a host view; init sets both rectangles and comes
 * before the other calls, which read them. On touch down handleAt turns the point into a handle
 * code, and each later move passes that code to onDrag. onDrag moves or resizes the frame within
 * the image, keeps the starting ratio when asked, reports the shift of the frame's centre to the
 * listener and redraws. draw dims the area outside the frame and outlines it.
 */
package com.brivilin.recorder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame drawn over an image: the area outside it is dimmed, its edges and inside can be
 * dragged. Handle codes: 1 none, 2 left, 4 right, 8 top, 16 bottom (edges combine), 32 inside.
 */
public class CropOverlay {
    public interface Listener {
        void onCropMove(float dx, float dy);

        /** The frame was stopped by the image edge. */
        void onCropMoveEnd(float dx, float dy);
    }

    /** Where the corner handles are drawn: inside or outside the frame. */
    public enum Handle {In, Out}

    /** Grow draws the handles; None draws the frame only. */
    public enum Mode {None, Grow}

    private static final int NONE = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, MOVE = 32;
    /**
     * Touch tolerance in pixels: an edge is picked within this distance of its line and no farther
     * than this beyond the frame's span.
     */
    private static final float HYSTERESIS = 40f;
    private static final float MIN_SIZE = 50f;

    private final View view;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect imageRect;
    private RectF cropRect;
    private boolean keepAspect;
    private float aspect;
    private boolean showHandles;
    private boolean limitSize;
    private Handle handle = Handle.Out;
    private Mode mode = Mode.Grow;
    private Listener listener;

    public CropOverlay(View view) {
        this.view = view;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x88000000);
        handlePaint.setColor(Color.WHITE);
    }

    /** imageRect bounds the frame; cropRect is the starting frame, both in view pixels. */
    public void init(Rect imageRect, RectF cropRect, boolean keepAspect, boolean showHandles) {
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.keepAspect = keepAspect;
        // The ratio that keepAspect holds is fixed here from the starting frame, and drags never
        // change it.
        this.aspect = cropRect.width() / cropRect.height();
        this.showHandles = showHandles;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHandle(Handle handle) {
        this.handle = handle;
        view.invalidate();
    }

    /** With a limit the frame cannot shrink below MIN_SIZE pixels. */
    public void setLimitSize(boolean limitSize) {
        this.limitSize = limitSize;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        view.invalidate();
    }

    public Rect getCropRect() {
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    public int handleAt(float x, float y) {
        RectF r = cropRect;
        boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        // Starts at NONE, so a point near no edge and outside the frame returns NONE. For a frame
        // 100..300 by 100..200, touch (110, 150) is 10 from the left edge, giving NONE|LEFT = 3,
        // returned as LEFT. Touch (200, 150) is near no edge but inside, giving MOVE. Near a
        // corner, two edge bits combine.
        int result = NONE;
        if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
            result |= LEFT;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
            result |= RIGHT;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
            result |= TOP;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
            result |= BOTTOM;
        }
        if (result == NONE && r.contains(x, y)) {
            result = MOVE;
        }
        // An edge found makes the "none" bit go away.
        return result == NONE || result == MOVE ? result : result & ~NONE;
    }

    public void onDrag(int edge, float dx, float dy) {
        RectF before = new RectF(cropRect);
        if (edge == MOVE) {
            // The shift is clamped to the room left on each side. With image left 0, frame left 20
            // and dx -50, the shift is -20, so the frame stops at the image edge.
            float mx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
            float my = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
            cropRect.offset(mx, my);
        } else {
            // Each dragged edge is clamped between the image bound and the opposite edge minus
            // min, so the frame keeps at least min pixels of width and height.
            float min = limitSize ? MIN_SIZE : 1f;
            if ((edge & LEFT) != 0) {
                cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - min);
            }
            if ((edge & RIGHT) != 0) {
                cropRect.right = clamp(cropRect.right + dx, cropRect.left + min, imageRect.right);
            }
            if ((edge & TOP) != 0) {
                cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - min);
            }
            if ((edge & BOTTOM) != 0) {
                cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + min, imageRect.bottom);
            }
            // With only the top or bottom edge dragged, the width follows the new height, capped
            // at the image's right edge. The height is then taken back from that width, anchored
            // at the edge that was not dragged.
            if (keepAspect && (edge & (LEFT | RIGHT)) == 0) {
                cropRect.right = Math.min(cropRect.left + cropRect.height() * aspect, imageRect.right);
                float height = cropRect.width() / aspect;
                if ((edge & TOP) != 0) {
                    cropRect.top = cropRect.bottom - height;
                } else {
                    cropRect.bottom = cropRect.top + height;
                }
            } else if (keepAspect) {
                float height = cropRect.width() / aspect;
                cropRect.bottom = Math.min(cropRect.top + height, imageRect.bottom);
                cropRect.right = cropRect.left + cropRect.height() * aspect;
            }
        }
        // A resize moves the centre by half the edge shift: dragging the left edge by -20 gives
        // movedX -10.
        float movedX = cropRect.centerX() - before.centerX();
        float movedY = cropRect.centerY() - before.centerY();
        if (listener != null) {
            // For a move, a shift smaller than asked means the clamp hit the image edge, which
            // onCropMoveEnd reports; every resize goes to onCropMove.
            if (edge == MOVE && (movedX != dx || movedY != dy)) {
                listener.onCropMoveEnd(movedX, movedY);
            } else {
                listener.onCropMove(movedX, movedY);
            }
        }
        view.invalidate();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public void draw(Canvas canvas) {
        Path outside = new Path();
        outside.addRect(new RectF(0, 0, view.getWidth(), view.getHeight()), Path.Direction.CW);
        // The two rectangles run in opposite directions, which makes the frame a hole under the
        // path's default winding fill, so only the outside is dimmed.
        outside.addRect(cropRect, Path.Direction.CCW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(cropRect, framePaint);
        if (showHandles && mode == Mode.Grow) {
            float r = 12f;
            // Circles of radius 12 sit that far inside each corner for In and outside for Out.
            float offset = handle == Handle.In ? r : -r;
            float[][] corners = {{cropRect.left + offset, cropRect.top + offset},
                    {cropRect.right - offset, cropRect.top + offset},
                    {cropRect.left + offset, cropRect.bottom - offset},
                    {cropRect.right - offset, cropRect.bottom - offset}};
            for (float[] c : corners) {
                canvas.drawCircle(c[0], c[1], r, handlePaint);
            }
        }
    }
}
