/*
 * Draws a text watermark sized from its TextRenderer plus padding on each side, scaled against the
 * screen width. onMeasure records the unscaled size in the shared info as ratios of the screen's
 * short and long sides, then measures at the scaled size. onDraw applies the same scale so the
 * text fills that box. Size changes request a new layout, while a color change only redraws.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Objects;

public class TextWatermarkView extends WatermarkItemView<TextWatermarkInfo> {
    private final TextRenderer textRenderer;
    float scale = 1f;

    public TextWatermarkView(Context context, TextWatermarkInfo info, ContainerView container) {
        super(context, info, container);
        textRenderer = new TextRenderer(context, info);
    }

    public void setText(String text) {
        Objects.requireNonNull(text);
        textRenderer.setText(text);
        requestLayout();
    }

    public void setTextSize(float tsize) {
        textRenderer.setTextSize(tsize);
        requestLayout();
    }

    public void setTextColor(int color) {
        textRenderer.setTextColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateScale();
        int width = textRenderer.getWidth() + padding * 2;
        int height = textRenderer.getHeight() + padding * 2;

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());

        int max = Math.max(screenHeight, screenWidth);
        int min = Math.min(screenHeight, screenWidth);
        // Width is divided by the shorter screen side and height by the longer one, so the ratios
        // do not depend on orientation. For example, a 200x50 box on a 1080x2340 screen gives
        // 200/1080≈0.185 and 50/2340≈0.021.
        info.widthRatio = 1.0f * width / min;
        info.heightRatio = 1.0f * height / max;
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(Math.round(width * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(height * scale), MeasureSpec.EXACTLY));
        // Outside original scale and live mode, the stored center of the other orientation is
        // refitted against the newly measured size.
        if (!DisplayUtils.isOriginalScale() && !DisplayUtils.isLive()) {
            recalcPercents();
        }
    }

    /**
     * At original scale the text is drawn 1:1. Otherwise the container is compared with the screen
     * width: its width in landscape recording, and its height in all other cases. For example, a
     * container 540 px high on a 1080 px wide screen gives a scale of 0.5.
     */
    private void updateScale() {
        if (DisplayUtils.isOriginalScale()) {
            scale = 1f;
        } else {
            int mediaVideoWidth = ScreenUtils.getScreenWidth(getContext());
            if (DisplayUtils.isLandscape() && !DisplayUtils.isLive()) {
                scale = 1.0f * container.getMeasuredWidth() / mediaVideoWidth;
            } else {
                scale = 1.0f * container.getMeasuredHeight() / mediaVideoWidth;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Scaling comes before translating, so the padding is scaled too and stays in proportion
        // to the measured box.
        canvas.scale(scale, scale);
        canvas.translate(padding, padding);
        textRenderer.draw(canvas);
        canvas.restore();
    }
}
