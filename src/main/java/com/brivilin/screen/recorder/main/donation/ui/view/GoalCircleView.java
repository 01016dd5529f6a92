/*
 * Draws a donation or subscription goal as a ring whose arc grows with the achievement percentage,
 * with "current/goal" text in its centre. Each setter stores its value and calls invalidate, so
 * the next onDraw repaints from the three stored fields and the ring colour that setType picked.
 */
package com.brivilin.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The circle goal: a ring filled to the percentage, with "current/goal" in the middle. */
public class GoalCircleView extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String goalValue = "";
    private String currentValue = "";
    private int percentage;

    public GoalCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        // Stroke widths and text size are raw pixels, not scaled by screen density.
        ring.setStrokeWidth(8);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(28);
    }

    public void setGoalValue(String goalValue) {
        this.goalValue = goalValue;
        invalidate();
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    public String getText() {
        return currentValue + "/" + goalValue;
    }

    public int getAchievementPercentage() {
        return percentage;
    }

    public void setAchievementPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    /** 1 donation (orange), 0 subscription (green). */
    public void setType(int type) {
        // Any type other than 1, not just 0, gives the green ring.
        ring.setColor(type == 1 ? Color.parseColor("#ff940d") : Color.parseColor("#aeff00"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An 8-pixel inset matches the stroke width, so the stroke, centred on these bounds, stays
        // inside the view.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; percentage 25 gives a
        // 90-degree sweep, a quarter ring.
        canvas.drawArc(bounds, -90, 360 * percentage / 100f, false, ring);
        // The text baseline sits on the vertical centre, so the glyphs rise above the middle.
        canvas.drawText(getText(), getWidth() / 2f, getHeight() / 2f, text);
    }
}
