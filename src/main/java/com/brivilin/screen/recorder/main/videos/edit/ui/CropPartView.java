package com.brivilin.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.brivilin.recorder.BitmapUtils;
import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

/**
 * A frame over a picture: the picture fills the view (cropped to the view's shape) and a drag
 * moves it under the frame. The part inside the frame is taken at the picture's own scale.
 */
public class CropPartView extends View {
    private Bitmap source;
    /** The part of the source shown, in source pixels. */
    private final Rect part = new Rect();
    private int offsetX, offsetY;
    private float lastX, lastY;

    public CropPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** May be called off the UI thread; the part starts centred. */
    public void setSrcPath(String path) {
        setSrcPathWithOffset(path, -1, -1);
    }

    /**
     * May be called off the UI thread (a web address must be); the part starts at (offX, offY)
     * in picture pixels.
     */
    public void setSrcPathWithOffset(String path, int offX, int offY) {
        Bitmap bitmap = URLUtil.isNetworkUrl(path) ? download(path) : BitmapUtils.decodeFile(path, null);
        post(() -> {
            source = bitmap;
            offsetX = offX;
            offsetY = offY;
            updatePart();
        });
    }

    /** A web address is fetched with Glide; a failed fetch leaves no picture. */
    private Bitmap download(String url) {
        try {
            return Glide.with(getContext()).asBitmap().load(url).submit().get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    public Bitmap getPartBitmap() {
        if (source == null || part.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(source, part.left, part.top, part.width(), part.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePart();
    }

    private void updatePart() {
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.max(1f * getWidth() / source.getWidth(), 1f * getHeight() / source.getHeight());
        int w = Math.min(source.getWidth(), Math.round(getWidth() / scale));
        int h = Math.min(source.getHeight(), Math.round(getHeight() / scale));
        int left = offsetX < 0 ? (source.getWidth() - w) / 2 : offsetX;
        int top = offsetY < 0 ? (source.getHeight() - h) / 2 : offsetY;
        part.set(0, 0, w, h);
        moveBy(left, top);
    }

    private void moveBy(int dx, int dy) {
        int left = Math.max(0, Math.min(part.left + dx, source.getWidth() - part.width()));
        int top = Math.max(0, Math.min(part.top + dy, source.getHeight() - part.height()));
        part.offsetTo(left, top);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || part.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Dragging the picture right shows more of its left.
            float scale = 1f * part.width() / getWidth();
            moveBy(Math.round((lastX - event.getX()) * scale), Math.round((lastY - event.getY()) * scale));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null && !part.isEmpty()) {
            canvas.drawBitmap(source, part, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
