/*
 * Robolectric tests for NewMessageRemindActivity, each run against a fresh StandInServer started
 * before the test and stopped after it. The type helper fills the name, amount and type fields
 * before a button is clicked. One test retries submit until it is accepted, then reads the message
 * that reached room "2333" through MessageApi and checks that destroying the activity leaves no
 * client in that room. The other reads the windows attached through the shadowed WindowManager to
 * check that force-floating rejects type 2 with a toast and adds a reminder window for type 0.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import static com.brivilin.recorder.NetworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.server.MessageApi;
import com.brivilin.recorder.server.StandInServer;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

/** The new-message test screen: a donation message to the message server, and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageRemindActivityTest {
    /**
     * Replaced for every test by startServer, so area() calls in a test always reach that test's
     * own server.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Values go in as raw text; the content checked in the first test shows amount and type
     * arriving as JSON numbers, so the screen converts them on submit.
     */
    private static void type(NewMessageRemindActivity screen, String name, String amount, String type) {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.type)).setText(type);
    }

    @Test
    public void submitSendsTheDonationToTheRoomAndLeavingDisconnects() {
        MessageApi api = server.area(MessageApi.class);
        ActivityController<NewMessageRemindActivity> controller =
                Robolectric.buildActivity(NewMessageRemindActivity.class).setup();
        NewMessageRemindActivity screen = controller.get();
        type(screen, "Ann", "2.5", "0");
        // Until the client has joined the room, submit only says "not connected".
        waitFor(() -> {
            // Each attempt compares the toast count before and after one click with the main
            // looper drained, so a toast posted by that click is counted; the loop ends at the
            // first click that raised no toast.
            int toasts = ShadowToast.shownToastCount();
            screen.findViewById(R.id.submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowToast.shownToastCount() == toasts;
        });
        // Exactly one message is expected: earlier clicks only raised toasts, and the accepted
        // click sent once.
        waitFor(() -> api.messages("2333").size() == 1);
        Map<String, Object> sent = api.messages("2333").get(0);
        assertEquals("donation", sent.get("type"));
        assertEquals("1002", sent.get("code"));
        // An exact string match, so the test also fixes the key order amount, type, name of the
        // serialized content.
        assertEquals("{\"amount\":2.5,\"type\":0,\"name\":\"Ann\"}", sent.get("content"));

        // Walking the lifecycle down to destroy is what is expected to disconnect; clientCount
        // returning to zero is the proof.
        controller.pause().stop().destroy();
        waitFor(() -> api.clientCount("2333") == 0);
    }

    @Test
    public void forceFloatingShowsTheReminderOnlyForKnownTypes() {
        NewMessageRemindActivity screen = Robolectric.buildActivity(NewMessageRemindActivity.class).setup().get();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The count is kept so the later check is relative to windows already attached before the
        // click.
        int before = windows.size();

        type(screen, "Bob", "3", "2");
        screen.findViewById(R.id.force_use_floating).performClick();
        // Draining the main looper makes the rejection toast for type "2" visible before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("类型必须是0、1或者3", ShadowToast.getTextOfLatestToast());

        type(screen, "Bob", "3", "0");
        screen.findViewById(R.id.force_use_floating).performClick();
        // The views are read straight after the click with no looper drain, so the window for type
        // "0" must be attached by the click itself; it is the last view and shows the typed name.
        List<View> now = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(before + 1, now.size());
        assertTrue(((TextView) now.get(now.size() - 1)).getText().toString().contains("Bob"));
    }
}
