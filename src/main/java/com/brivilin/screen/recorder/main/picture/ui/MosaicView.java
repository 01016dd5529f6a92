package com.brivilin.screen.recorder.main.picture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivilin.recorder.BitmapUtils;

/**
 * Shows a picture fitted into the view and lets the finger paint on it: pixelated blocks in PATH
 * mode, red strokes in BRUSH mode. Edits go into a copy of the picture at its own size.
 */
public class MosaicView extends View {
    public enum Mode {PATH, BRUSH, NONE}

    public interface OnImageDisplayRectChangedListener {
        void onImageDisplayRectChanged(Rect imageDisplayRect);
    }

    private static final int BLOCK = 16;

    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blockPaint = new Paint();
    private Bitmap source;
    private Bitmap edited;
    private Mode mode = Mode.NONE;
    private boolean isEdited;
    private float lastX, lastY;
    private Rect displayRect;
    private OnImageDisplayRectChangedListener displayRectListener;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setColor(Color.RED);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnImageDisplayRectChangedListener(OnImageDisplayRectChangedListener listener) {
        this.displayRectListener = listener;
    }

    /** May be called off the UI thread. */
    public void setSrcPath(String path) {
        setSrcBitmap(BitmapUtils.decodeFile(path, null));
    }

    /** May be called off the UI thread. */
    public void setSrcBitmap(Bitmap bitmap) {
        source = bitmap;
        edited = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        isEdited = false;
        post(this::updateDisplayRect);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isEdited() {
        return isEdited;
    }

    /** The picture is always shown whole and unzoomed. */
    public boolean isTransformed() {
        return false;
    }

    /** The picture stays whole while the crop frame is shown, so there is only a redraw. */
    public void cancelCrop() {
        invalidate();
    }

    public void clearEdits() {
        if (source != null) {
            edited = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        isEdited = false;
        invalidate();
    }

    /** Where the picture is drawn, in this view's pixels; null before it is laid out. */
    public Rect getImageDisplayRect() {
        return displayRect == null ? null : new Rect(displayRect);
    }

    public RectF getImageZoomRect() {
        return displayRect == null ? null : new RectF(displayRect);
    }

    /** A copy of the picture with the edits, at the picture's size. */
    public Bitmap getMosaicBitmap() {
        return edited == null ? null : edited.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayRect();
    }

    private void updateDisplayRect() {
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(1f * getWidth() / source.getWidth(), 1f * getHeight() / source.getHeight());
        int w = Math.round(source.getWidth() * scale);
        int h = Math.round(source.getHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        Rect rect = new Rect(left, top, left + w, top + h);
        if (!rect.equals(displayRect)) {
            displayRect = rect;
            if (displayRectListener != null) {
                displayRectListener.onImageDisplayRectChanged(new Rect(rect));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (edited != null && displayRect != null) {
            canvas.drawBitmap(edited, null, displayRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mode == Mode.NONE || edited == null || displayRect == null) {
            return false;
        }
        float scale = 1f * edited.getWidth() / displayRect.width();
        float x = (event.getX() - displayRect.left) * scale;
        float y = (event.getY() - displayRect.top) * scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (mode == Mode.BRUSH) {
            brushPaint.setStrokeWidth(6 * scale);
            new Canvas(edited).drawLine(lastX, lastY, x + 0.1f, y, brushPaint);
        } else {
            pixelate(x, y, Math.round(BLOCK * 2 * scale));
        }
        lastX = x;
        lastY = y;
        isEdited = true;
        invalidate();
        return true;
    }

    /** Fills the blocks around (x, y) with the source colour at each block's corner. */
    private void pixelate(float x, float y, int radius) {
        Bitmap src = source;
        Bitmap dst = edited;
        if (src == null || dst == null
                || src.getWidth() != dst.getWidth() || src.getHeight() != dst.getHeight()) {
            return;
        }
        Canvas canvas = new Canvas(dst);
        int block = Math.max(BLOCK, radius / 2);
        int startX = Math.max(0, ((int) x - radius) / block * block);
        int startY = Math.max(0, ((int) y - radius) / block * block);
        for (int bx = startX; bx < Math.min(dst.getWidth(), x + radius); bx += block) {
            for (int by = startY; by < Math.min(dst.getHeight(), y + radius); by += block) {
                blockPaint.setColor(src.getPixel(bx, by));
                canvas.drawRect(bx, by, bx + block, by + block, blockPaint);
            }
        }
    }
}
