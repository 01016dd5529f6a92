/*
 * Draws a view's content clipped to a circle, with an optional border tint and an indicator
 * drawable centred on the circle. The owning view implements RevealDelegate and passes itself to
 * the constructor. draw(Canvas) paints each frame and calls back delegate.draw for the real
 * content. setCircle stores the circle and rebuilds the clip path, and the way the clip is drawn
 * depends on the static strategy picked from the API level. Below API 18, prepareCache must run
 * before a reveal so the content is snapshotted into a bitmap shader, and releaseCache must run
 * after it.
 */
package com.brivilin.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.circularreveal.CircularRevealWidget;
import android.support.design.widget.MathUtils;
import android.view.View;

public class CircularRevealHelper {

    // Drawing strategy, picked by API level
    static final int STRATEGY_PREAPI18 = 0;
    static final int STRATEGY_API18 = 1;
    static final int STRATEGY_API21 = 2;
    /**
     * Chosen once when the class loads: API 21 and up gets STRATEGY_API21, API 18 to 20 gets
     * STRATEGY_API18, and older versions get STRATEGY_PREAPI18. It is public and not final, and
     * draw throws for any other value.
     */
    public static int strategy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? STRATEGY_API21 :
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? STRATEGY_API18 : STRATEGY_PREAPI18);
    private RevealDelegate delegate;
    private View view;
    private CircularRevealWidget.RevealInfo circle;
    private Paint fillPaint;
    private Paint borderPaint;
    private Path revealPath;
    /**
     * True only while prepareCache snapshots the view, so the border and indicator stay out of the
     * cached bitmap.
     */
    private boolean buildingCache;
    /**
     * Set by prepareCache and cleared by releaseCache; below API 18 no reveal is drawn until it is
     * true.
     */
    private boolean cacheReady;
    private Drawable indicator;

    public CircularRevealHelper(RevealDelegate delegate) {
        this.delegate = delegate;
        // The delegate must itself be a View, or this cast throws ClassCastException.
        // setWillNotDraw(false) stops the view's onDraw from being skipped.
        this.view = (View) delegate;
        this.view.setWillNotDraw(false);
        revealPath = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a transparent colour, shouldDrawBorder stays false until setBorderColor gives the
        // border some alpha.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void prepareCache() {
        if (strategy == STRATEGY_PREAPI18) {
            buildingCache = true;
            // cacheReady is cleared before the snapshot, so any helper draw that runs during it
            // sees no reveal and paints the whole content unclipped.
            cacheReady = false;
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            // When the drawing cache is unavailable, the view is drawn into a new ARGB_8888 bitmap
            // instead. A zero width or height skips this and leaves the paint without a shader.
            if (bitmap == null && view.getWidth() != 0 && view.getHeight() != 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
            if (bitmap != null) {
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                fillPaint.setShader(shader);
            }
            buildingCache = false;
            cacheReady = true;
        }
    }

    public void releaseCache() {
        if (strategy == STRATEGY_PREAPI18) {
            cacheReady = false;
            view.destroyDrawingCache();
            fillPaint.setShader(null);
            view.invalidate();
        }
    }

    public void setCircle(CircularRevealWidget.RevealInfo circle) {
        if (circle == null)
            this.circle = null;
        else {
            // The first circle is copied into a new RevealInfo and later ones overwrite that copy,
            // so the caller's object is not the one kept.
            if (this.circle == null)
                this.circle = new CircularRevealWidget.RevealInfo(circle);
            else
                this.circle.set(circle);

            // A radius at or beyond computeRadius (within 0.0001) is stored as Float.MAX_VALUE.
            // getCircle turns it back into the value for the current view size.
            float halfDiagonal = computeRadius(circle);
            // Example: in a 100x100 view with centre (50, 50), the furthest corner is about 70.71
            // away, so a radius of 71 is stored as Float.MAX_VALUE. isInvalid then reports the
            // circle as full size, and draw paints without a clip.
            if (MathUtils.geq(circle.radius, halfDiagonal, 0.0001f))
                this.circle.radius = Float.MAX_VALUE;
        }
        updatePath();
    }


    public CircularRevealWidget.RevealInfo getCircle() {
        if (this.circle == null)
            return null;

        CircularRevealWidget.RevealInfo result = new CircularRevealWidget.RevealInfo(circle);
        // For an invalid (full-size) circle, the returned radius is always recomputed from the view size,
        // whatever was stored.
        if (result.isInvalid())
            result.radius = computeRadius(result);

        return result;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        view.invalidate();
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }


    public Drawable getIndicator() {
        return indicator;
    }

    public void setIndicator(Drawable indicator) {
        this.indicator = indicator;
        view.invalidate();
    }

    private void updatePath() {
        if (strategy == STRATEGY_API18) {
            revealPath.rewind();
            if (circle != null)
                revealPath.addCircle(circle.centerX, circle.centerY, circle.radius, Path.Direction.CW);
        }
        view.invalidate();
    }


    private float computeRadius(CircularRevealWidget.RevealInfo circle) {
        // Distance from the circle centre to the furthest of the view's four corners, which is the
        // smallest radius that covers the whole view at its current size.
        return MathUtils.distanceToFurthestCorner(circle.centerX, circle.centerY, 0, 0, view.getWidth(), view.getHeight());
    }


    public void draw(Canvas canvas) {
        if (isRevealing()) {
            switch (strategy) {
                case STRATEGY_PREAPI18:
                    // The snapshot shows only inside the circle, because the shader paint fills
                    // just that circle; the border colour is then filled over the same circle.
                    canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, fillPaint);
                    if (shouldDrawBorder())
                        canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, borderPaint);
                    break;
                case STRATEGY_API18:
                    // The save count is kept so that restoreToCount removes the clip even if
                    // delegate.draw leaves extra saves behind.
                    int count = canvas.save();
                    canvas.clipPath(revealPath);
                    delegate.draw(canvas);
                    // The border rectangle is drawn while the clip is still active, so it appears
                    // only inside the circle.
                    if (shouldDrawBorder())
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), borderPaint);
                    canvas.restoreToCount(count);
                    break;
                case STRATEGY_API21:
                    // The helper does no clipping on API 21 and up, so content and border are
                    // drawn at full size here.
                    delegate.draw(canvas);
                    if (shouldDrawBorder())
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), borderPaint);
                    break;
                default:
                    throw new IllegalStateException("Unsupported strategy " + strategy);
            }
        } else {
            delegate.draw(canvas);
            if (shouldDrawBorder())
                canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), borderPaint);
        }
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        if (shouldDrawIndicator()) {
            Rect bounds = indicator.getBounds();
            float halfIndicatorWidth = bounds.width() / 2.0f;
            float halfIndicatorHeight = bounds.height() / 2.0f;

            // Example: 24x24 bounds and a circle centre of (100, 80) translate the canvas by (88,
            // 68), which centres the drawable on the circle; the second translate restores the
            // canvas.
            float dx = circle.centerX - halfIndicatorWidth;
            float dy = circle.centerY - halfIndicatorHeight;
            canvas.translate(dx, dy);
            indicator.draw(canvas);
            canvas.translate(-dx, -dy);
        }
    }


    public boolean isFullyOpaque() {
        // While a reveal is in progress, part of the view may be left uncovered, so the view is
        // never reported opaque then.
        return delegate.isOpaque() && !isRevealing();
    }


    interface RevealDelegate {
        void draw(Canvas canvas);

        boolean isOpaque();
    }

    private boolean isRevealing() {
        // Revealing only when a circle is set and its isInvalid() is false. Pre-API 18 also needs a
        // ready cache.
        boolean circleIsValid = circle == null || circle.isInvalid();
        // circleIsValid is true when there is no circle or the circle is invalid, so each return
        // below negates it.
        if (strategy == STRATEGY_PREAPI18) {
            return !circleIsValid && cacheReady;
        } else {
            return !circleIsValid;
        }
    }

    private boolean shouldDrawBorder() {
        return !buildingCache && Color.alpha(borderPaint.getColor()) != 0;
    }

    private boolean shouldDrawIndicator() {
        // The indicator needs a circle because its centre positions the drawable. Unlike the
        // reveal, it is still drawn when that circle is invalid.
        return !buildingCache && indicator != null && circle != null;
    }
}
