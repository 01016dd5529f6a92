/*
 * Draws ten equal marks across the view and colours each mark as lit or unlit by the stored
 * percentage. setMode picks the lit colour, and setPercentage repaints.
 */
package com.brivilin.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The degree goal: a row of ten marks, lit up to the percentage. Mode 1 donation, 2 subscription. */
public class GoalDegreeView extends View {

    private final Paint lit = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unlit = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percentage;

    public GoalDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unlit.setColor(Color.GRAY);
    }

    public void setMode(int mode) {
        // Only mode 1 gives orange; every other mode gives green.
        lit.setColor(mode == 1 ? Color.parseColor("#ff940d") : Color.parseColor("#aeff00"));
        invalidate();
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 300, each slot is 30 pixels, and the marks are 28 pixels wide with a
        // 2-pixel gap between them.
        float step = getWidth() / 10f;
        for (int i = 0; i < 10; i++) {
            // Mark i is lit when i*10 < percentage: 35 lights marks 0 to 3 (four), 0 lights none,
            // and 91 or 100 lights all ten.
            canvas.drawRect(i * step + 1, 0, (i + 1) * step - 1, getHeight(), i * 10 < percentage ? lit : unlit);
        }
    }
}
