/*
 * Measures and draws one line of watermark text with its own paint, and saves each text, size and
 * color change in the shared TextWatermarkInfo.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/** Measures and draws a text watermark's one line of text; changes are kept in its info. */
public class TextRenderer {
    private final TextWatermarkInfo info;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextRenderer(Context context, TextWatermarkInfo info) {
        this.info = info;
        paint.setTypeface(TypefaceLoader.getTypeface(context, 2));
        paint.setTextSize(info.textSize);
        paint.setColor(info.textColor);
    }

    public void setText(String text) {
        // Only the text is stored here, since getWidth measures it again on each call.
        info.text = text;
    }

    public void setTextSize(float size) {
        info.textSize = size;
        paint.setTextSize(size);
    }

    public void setTextColor(int color) {
        info.textColor = color;
        paint.setColor(color);
    }

    public int getWidth() {
        return (int) Math.ceil(paint.measureText(info.text));
    }

    public int getHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent -30.2 and descent 7.9 give ceil(38.1) = 39.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public void draw(Canvas canvas) {
        // Putting the baseline at -ascent makes the text start at y 0 and fill the getHeight box.
        canvas.drawText(info.text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
