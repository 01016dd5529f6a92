/*
 * Checks CircularRevealHelper on a 30x40 view whose reveal circle is centred on its top-left
 * corner. RevealView acts as the delegate, counting draw calls and reporting itself opaque. The
 * test sets a small circle, then one larger than the view, and checks opacity, the stored radius
 * and that drawing the finished reveal reaches the view's draw exactly once.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.circularreveal.CircularRevealWidget;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularRevealHelperTest {

    static class RevealView extends View implements CircularRevealHelper.RevealDelegate {
        int draws;

        RevealView(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            // Counts calls instead of painting, so the test can see whether the helper drew the
            // view.
            draws++;
        }

        @Override
        public boolean isOpaque() {
            return true;
        }
    }

    @Test
    public void circleReachingTheFurthestCornerEndsTheReveal() {
        RevealView view = new RevealView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 30, 40);
        CircularRevealHelper helper = new CircularRevealHelper(view);

        // From the centre (0,0) the furthest corner is (30,40), at distance sqrt(30*30 + 40*40) =
        // 50, so a radius of 10 covers only part of the view.
        helper.setCircle(new CircularRevealWidget.RevealInfo(0, 0, 10));
        assertFalse("revealing", helper.isFullyOpaque());
        assertEquals(10, helper.getCircle().radius, 0.001);

        helper.setCircle(new CircularRevealWidget.RevealInfo(0, 0, 60));
        assertTrue("revealed", helper.isFullyOpaque());
        // A radius of 60 passes that distance of 50, and the helper keeps 50, the radius that just
        // covers the view.
        assertEquals(50, helper.getCircle().radius, 0.001);
        helper.draw(new Canvas(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(1, view.draws);
    }
}
