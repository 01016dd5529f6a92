/*
 * A Robolectric test for LiveComponentLocationActivity: it drags an overlay component in the
 * broadcaster's view, saves, and checks that the new position is kept for the broadcaster but not
 * for viewers. open launches the editor through LaunchBuilder as the live tools page does, builds
 * it from the recorded intent and idles the main looper so posted layout work has run. component
 * finds a component by its integer tag, and touch feeds a single MotionEvent straight to a view.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The overlay component editor: a dragged component keeps its place, per audience. */
@RunWith(RobolectricTestRunner.class)
public class LiveComponentLocationActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the editor as the live tools page does. */
    private LiveComponentLocationActivity open(boolean broadcaster) {
        // The ids 4, 2 and 1 are the components to place; the test later looks up the view tagged
        // 1.
        new LiveComponentLocationActivity.LaunchBuilder()
                .setViewIdList(new ArrayList<>(Arrays.asList(4, 2, 1)))
                .setScreenRotate(false)
                .setLand(false)
                .setShowToUser(true)
                .setTransparentBg(false)
                .setBroadcasterState(broadcaster)
                .setLiveState(false)
                .start(app);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveComponentLocationActivity activity =
                Robolectric.buildActivity(LiveComponentLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View component(LiveComponentLocationActivity activity, int id) {
        // findViewWithTag compares with equals, so the tag must be an Integer equal to the id.
        return ((FrameLayout) activity.findViewById(R.id.component_container)).findViewWithTag(id);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, meta state is 0; the event goes straight to the
        // view, not through its parent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void draggedComponentKeepsItsPlaceForItsAudienceOnly() {
        LiveComponentLocationActivity editor = open(true);
        View chat = component(editor, 1);
        int left = chat.getLeft();
        int top = chat.getTop();
        // A down at (100, 100) and a move to (140, 160) is a drag of 40 right and 60 down,
        // released at the end point.
        touch(chat, MotionEvent.ACTION_DOWN, 100, 100);
        touch(chat, MotionEvent.ACTION_MOVE, 140, 160);
        touch(chat, MotionEvent.ACTION_UP, 140, 160);
        editor.findViewById(R.id.btn_save).performClick();

        FrameLayout.LayoutParams moved = (FrameLayout.LayoutParams) component(open(true), 1).getLayoutParams();
        // The ints are compared as doubles with a tolerance of 1, allowing for rounding in the
        // dragged margins.
        assertEquals(left + 40, moved.leftMargin, 1);
        assertEquals(top + 60, moved.topMargin, 1);

        // Opened for viewers (broadcaster false), the same component is at the original place, so
        // the saved move applies only to the broadcaster.
        FrameLayout.LayoutParams viewers = (FrameLayout.LayoutParams) component(open(false), 1).getLayoutParams();
        assertEquals(left, viewers.leftMargin);
        assertEquals(top, viewers.topMargin);
    }
}
