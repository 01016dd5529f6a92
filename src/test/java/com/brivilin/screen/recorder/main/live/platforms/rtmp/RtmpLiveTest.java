/*
 * Robolectric tests for the RTMP live flow: choosing RTMP on the home live tab, validating and
 * saving a server in the editor, starting a push from the create screen, driving the live
 * notification's actions through RecorderReceiver, reaching the start-error screen, and the server
 * manager's delete rules. Servers are stored through ServerManagerViewModel, and saveServer seeds
 * one directly. Both setUp and tearDown reset ComponentRegistry, so each test begins from a
 * freshly reset registry. Every click that posts work is followed by an idle of the main looper so
 * the result is in place before the assertions. The live tests point the server URL at a local
 * ServerSocket on an ephemeral port.
 */
package com.brivilin.screen.recorder.main.live.platforms.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.LiveManager;
import com.brivilin.recorder.LivePushEngine;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.ServerConfig;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.RecorderReceiver;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.EditServerActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.RTMPLiveCreateActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.RTMPServerStartErrorActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.ServerManagerActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.ServerManagerViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtmpLiveTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        ComponentRegistry.reset(app);
    }

    @After
    public void tearDown() {
        server.stop();
        ComponentRegistry.reset(app);
    }

    /**
     * Runs the tasks queued on the main looper, so work that a click posted has happened before
     * the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button with this id in the most recently shown dialog, then idles so the dialog's
     * action has run.
     */
    private static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Saves one server named "studio" with configIndex 1 and selected 1; the delete test relies on
     * this entry being first in the list and the selected one.
     */
    private static void saveServer(String url, String key) {
        ServerConfig config = new ServerConfig();
        config.setUrl(url);
        config.setPassword(key);
        config.setName("studio");
        config.setConfigIndex(1);
        config.setSelected(1);
        new ServerManagerViewModel().saveServer(config);
        idle();
    }

    /**
     * Turns the next intent started by an activity into a live activity: the class is looked up by
     * name and built with that intent so it sees the extras; a missing class fails the test as an
     * AssertionError.
     */
    private static Activity startedFrom(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void liveTabStartButtonOpensTheEditorWithNoServerElseTheCreateScreen() {
        HomeActivity home = AppStartTest.home();
        View start = home.findViewById(R.id.screenrec_live_feed_start_button);
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position passed is the RTMP constant's ordinal, so this needs the chooser's rows to
        // be in LivePlatform order.
        chooser.getListView().performItemClick(null, ComponentRegistry.LivePlatform.RTMP.ordinal(), 0);
        idle();

        // With no server saved yet, choosing RTMP opens the server editor.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EditServerActivity.class.getName(), next.getComponent().getClassName());

        // With a server saved, the same choice opens the RTMP create screen.
        saveServer("rtmp://live.example.com/app", "key");
        // getNextStartedActivity consumed the editor's intent above, so the intent checked after
        // this click is the new one.
        start.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, ComponentRegistry.LivePlatform.RTMP.ordinal(), 0);
        idle();
        assertEquals(RTMPLiveCreateActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorRefusesANonRtmpUrlAndSavesAGoodOneThatTheCreateScreenShows() {
        Activity editor = Robolectric.buildActivity(EditServerActivity.class,
                new Intent(app, EditServerActivity.class).putExtra("source", "entrance")).setup().get();
        ((EditText) editor.findViewById(R.id.et_rtmp_url)).setText("http://example.com/live");
        editor.findViewById(R.id.tv_save).performClick();
        TextView error = editor.findViewById(R.id.tv_rtmp_url_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.screenrec_rtmt_server_address_format_error), error.getText().toString());
        assertTrue(new ServerManagerViewModel().getServers().getValue().isEmpty());

        ((EditText) editor.findViewById(R.id.et_rtmp_url)).setText("rtmp://live.example.com/app");
        ((EditText) editor.findViewById(R.id.et_rtmp_password)).setText("key-1");
        editor.findViewById(R.id.tv_save).performClick();
        idle();
        assertTrue(editor.isFinishing());
        List<ServerConfig> saved = new ServerManagerViewModel().getServers().getValue();
        assertEquals(1, saved.size());
        // The editor names the server itself rather than using any input, and the first saved one
        // is "custom config 1".
        assertEquals("custom config 1", saved.get(0).getName());

        // Saving from the "entrance" source finishes the editor and starts the create screen,
        // which shows the saved name, URL and key.
        Activity create = startedFrom(editor);
        assertTrue(create instanceof RTMPLiveCreateActivity);
        assertEquals("custom config 1", ((TextView) create.findViewById(R.id.rtmp_name)).getText().toString());
        assertEquals("rtmp://live.example.com/app", ((TextView) create.findViewById(R.id.rtmp_server_addr_content)).getText().toString());
        assertEquals("key-1", ((TextView) create.findViewById(R.id.rtmp_stream_cipher_content)).getText().toString());
    }

    @Test
    public void tappingThePasteHintAfterANonTextCopyLeavesTheUrlAsItWas() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text is on the clipboard when the editor opens, so the paste hint can appear once
        // the URL field gains focus.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "rtmp://paste.example/live"));
        Activity editor = Robolectric.buildActivity(EditServerActivity.class,
                new Intent(app, EditServerActivity.class).putExtra("source", "entrance")).setup().get();
        EditText url = editor.findViewById(R.id.et_rtmp_url);
        // Focusing the password field and then the URL field makes the URL field gain focus, which
        // is what shows the hint.
        editor.findViewById(R.id.et_rtmp_password).requestFocus();
        url.requestFocus();
        TextView hint = editor.findViewById(R.id.tv_rtmp_url_clipboard);
        assertEquals(View.VISIBLE, hint.getVisibility());

        // The clip is swapped for a URI before the tap, so the hint finds no text to paste: it
        // hides and the URL stays empty.
        clipboard.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/1")));
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("", url.getText().toString());
    }

    @Test
    public void backOnAnUntouchedNewEditorClosesItWithoutAsking() {
        // A new editor with nothing typed closes on back with no confirm dialog shown.
        Activity editor = Robolectric.buildActivity(EditServerActivity.class,
                new Intent(app, EditServerActivity.class).putExtra("source", "entrance")).setup().get();
        editor.onBackPressed();
        idle();
        assertTrue(editor.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Saves a server for the URL with key "key", opens the create screen, taps Start and confirms
     * the mobile-data prompt; the create screen is returned so callers can check whether it
     * finished.
     */
    private Activity tapStart(String url) {
        saveServer(url, "key");
        Activity create = Robolectric.buildActivity(RTMPLiveCreateActivity.class).setup().get();
        create.findViewById(R.id.rtmp_start).performClick();
        idle();
        // Robolectric's network is mobile data: confirm the mobile-network question.
        clickDialogButton(R.id.screenrec_dialog_positive);
        return create;
    }

    private void notificationAction(String action) {
        // The action is the shared prefix plus a suffix, e.g. "pause" gives
        // "com.brivilin.recorder.live.notification.pause", sent explicitly to RecorderReceiver.
        app.sendBroadcast(new Intent(app, RecorderReceiver.class).setAction("com.brivilin.recorder.live.notification." + action));
        idle();
    }

    @Test
    public void startGoesLiveOnTheServerAndStopEndsIt() throws IOException {
        // Port 0 lets the OS pick a free port; the socket stays open for the whole test as the
        // push target and is closed by try-with-resources.
        try (ServerSocket rtmp = new ServerSocket(0)) {
            Activity create = tapStart("rtmp://127.0.0.1:" + rtmp.getLocalPort() + "/live");
            LiveManager manager = (LiveManager) ComponentRegistry.getLiveManager();
            // Going live is asynchronous, so the test polls LiveStatus.isLiving before checking
            // the state.
            NetworkTest.waitFor(() -> LiveStatus.isLiving);
            assertEquals(LivePushEngine.State.LIVE, manager.getState());
            assertTrue(create.isFinishing());

            // The live notification's buttons reach the live through RecorderReceiver.
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The live notification is expected under id 2 while live and must be gone once stop
            // has run.
            assertNotNull(shadowOf(notifications).getNotification(2));
            notificationAction("pause");
            assertEquals(LivePushEngine.State.PAUSED, manager.getState());
            notificationAction("resume");
            assertEquals(LivePushEngine.State.LIVE, manager.getState());
            // After pause and resume the state has gone LIVE to PAUSED to LIVE; stop must clear
            // isLiving and leave the engine STOPPED.
            notificationAction("stop");
            assertFalse(LiveStatus.isLiving);
            assertEquals(LivePushEngine.State.STOPPED, manager.getState());
            assertNull(shadowOf(notifications).getNotification(2));
        }
    }

    @Test
    public void liveNotificationToolsButtonOpensTheToolbox() throws IOException {
        try (ServerSocket rtmp = new ServerSocket(0)) {
            tapStart("rtmp://127.0.0.1:" + rtmp.getLocalPort() + "/live");
            NetworkTest.waitFor(() -> LiveStatus.isLiving);
            // Clears earlier recorded starts so the next started activity is the one the toolsbox
            // action opens.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            notificationAction("toolsbox");
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
            // The toolsbox action opens HomeActivity with key_tab set to "tools".
            assertEquals("tools", opened.getStringExtra("key_tab"));
            // Stops the live before the socket closes at the end of the try block.
            notificationAction("stop");
        }
    }

    @Test
    public void unreachableServerShowsTheStartErrorScreen() throws IOException {
        int closedPort;
        // The socket is opened only to learn a free port and closed at once, leaving a port
        // nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Activity create = tapStart("rtmp://127.0.0.1:" + closedPort + "/live");
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        NetworkTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RTMPServerStartErrorActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LiveStatus.isLiving);
        // Unlike a successful start, the create screen stays open after the failure.
        assertFalse(create.isFinishing());
    }

    @Test
    public void deletingTheDefaultServerAsksThenMovesTheDefault() {
        // The first server is "studio" and selected; the second, "backup", is saved without being
        // selected.
        ServerManagerViewModel servers = new ServerManagerViewModel();
        saveServer("rtmp://a.example.com/live", "a");
        ServerConfig second = new ServerConfig();
        second.setUrl("rtmp://b.example.com/live");
        second.setName("backup");
        second.setConfigIndex(2);
        servers.saveServer(second);
        idle();

        Activity manager = Robolectric.buildActivity(ServerManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Taps delete on position 0, the selected "studio" server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rtmp_server_item_delete).performClick();
        idle();
        // Still two servers: deleting the selected one waits for the confirm dialog.
        assertEquals(2, servers.getServers().getValue().size());

        clickDialogButton(R.id.screenrec_dialog_positive);
        List<ServerConfig> left = servers.getServers().getValue();
        assertEquals(1, left.size());
        assertEquals("backup", left.get(0).getName());
        // After confirming, only "backup" is left and it has become the selected server.
        assertEquals(1, left.get(0).getSelected());
    }

    @Test
    public void deletingTheOnlyServerIsRefusedWithAToast() {
        saveServer("rtmp://a.example.com/live", "a");
        Activity manager = Robolectric.buildActivity(ServerManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rtmp_server_item_delete).performClick();
        idle();
        // With a single server no dialog is shown; a toast refuses the delete and the server
        // stays.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.screenrec_rtmp_server_cannot_delete_last_one), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ServerManagerViewModel().getServers().getValue().size());
    }
}
