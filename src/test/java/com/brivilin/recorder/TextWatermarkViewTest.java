/*
 * Checks, under Robolectric with native graphics, that dragging a TextWatermarkView inside a
 * ContainerView moves the view on screen. It also checks that the drag writes the new centre back
 * into the view's TextWatermarkInfo as a fraction of the container width. The test lays the view
 * out, sends a down, move and up gesture through dispatchTouchEvent, then idles the main looper so
 * posted work runs before the asserts.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWatermarkViewTest {

    @Test
    public void draggingInPortraitMovesItAndStoresThePortraitCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContainerView container = new ContainerView(activity, null);
        activity.setContentView(container);
        TextWatermarkInfo info = new TextWatermarkInfo();
        info.portraitCenterX = 0.5f;
        info.portraitCenterY = 0.5f;
        TextWatermarkView watermark = new TextWatermarkView(activity, info, container);
        watermark.setText("REC");
        container.addView(watermark);
        // Idling runs the pending layout pass; before it, getWidth, getLeft and getTop read zero
        // and the gesture would start at the wrong point.
        shadowOf(Looper.getMainLooper()).idle();
        float width = container.getWidth();
        float startX = watermark.getLeft() + watermark.getWidth() / 2f;
        float y = watermark.getTop() + watermark.getHeight() / 2f;

        // All three events share the down time t and step 10 ms apart, so the view sees one
        // continuous gesture moving 40 px to the right.
        long t = SystemClock.uptimeMillis();
        watermark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, startX, y, 0));
        watermark.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, startX + 40, y, 0));
        watermark.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, startX + 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // With a container 400 px wide, for example, a 40 px move gives 0.5 + 40/400 = 0.6. Y
        // stays 0.5 because the move is purely horizontal.
        assertEquals(0.5f + 40 / width, info.portraitCenterX, 0.01f);
        assertEquals(0.5f, info.portraitCenterY, 0.01f);
        // The view's own centre must also have shifted by 40 px, with 2 px allowed for rounding in
        // layout.
        assertEquals(startX + 40, watermark.getLeft() + watermark.getWidth() / 2f, 2f);
    }
}
