/*
 * Exercises multicast live streaming to YouTube, Facebook and Twitch: the create screen, the
 * per-platform title editors and the settings screen. They run against a StandInServer whose
 * FacebookTwitchApi and YouTubeApi areas record what the app creates. Each test gets a fresh
 * server, a reset ComponentRegistry, and Facebook and Twitch names and tokens in system
 * properties. startedFrom() turns the last intent an activity started into a running activity, and
 * linkAndEditTitle() links a row and round-trips its title editor. Two tests hold the api object's
 * lock to delay a server answer until after a screen is closed.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.FacebookAccountManager;
import com.brivilin.recorder.GroupTarget;
import com.brivilin.recorder.LiveAccountResolver;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.TwitchAccountManager;
import com.brivilin.recorder.TwitchLiveManager;
import com.brivilin.recorder.server.FacebookTwitchApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.recorder.server.YouTubeApi;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastCreateLiveActivity;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastFacebookEditorActivity;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastSettingActivity;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastYoutubeEditorActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MultiCastLiveTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * The server's FacebookTwitchApi area, which tests query or alter by token.
     */
    private FacebookTwitchApi api;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        api = server.area(FacebookTwitchApi.class);
        // The registry is reset here and again in tearDown, so its state neither leaks into nor
        // out of a test.
        ComponentRegistry.reset(app);
        for (String platform : new String[]{"facebook", "twitch"}) {
            // Each platform gets a name such as "twitch streamer" and a token such as
            // "twitch-token". Tests use the token as the key to query the server's records.
            System.setProperty("recorder." + platform + ".name", platform + " streamer");
            System.setProperty("recorder." + platform + ".token", platform + "-token");
        }
    }

    @After
    public void tearDown() {
        server.stop();
        ComponentRegistry.reset(app);
        for (String platform : new String[]{"facebook", "twitch"}) {
            System.clearProperty("recorder." + platform + ".name");
            System.clearProperty("recorder." + platform + ".token");
        }
        // Some tests set a YouTube account in system properties, which outlive the test in the
        // JVM, so it is removed here.
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /**
     * Runs every task currently due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity startedFrom(Activity from) {
        // Pops the next intent the given activity started and builds the activity class its
        // component names, passing that intent in. A missing class fails the test, and if nothing
        // was started the null intent makes this throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void clickDialogButton(int id) {
        // Finds the view by id inside the latest dialog, which also works for the app's own dialog
        // layouts, clicks it, then drains the looper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Links the platform from its row, then edits its title in the editor the title opens. */
    private static void linkAndEditTitle(Activity create, int rowId, String title) {
        View row = create.findViewById(rowId);
        // The add button links the platform, after which the row's box must be checked.
        row.findViewById(R.id.platform_add_channel_btn).performClick();
        idle();
        assertTrue(((CheckBox) row.findViewById(R.id.platform_live_check_box)).isChecked());

        row.findViewById(R.id.platform_live_title_tv).performClick();
        // The title opens an editor for a result, built here from the create screen's last started
        // intent.
        Activity editor = startedFrom(create);
        ((EditText) editor.findViewById(R.id.platform_edit_title_item_input_view)).setText(title);
        editor.findViewById(R.id.screenrec_save).performClick();
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code to the create screen with null data. The row's new
        // title therefore has to come from what the editor saved, not from the result intent.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), null);
        assertEquals(title, ((TextView) row.findViewById(R.id.platform_live_title_tv)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startCreatesTheLiveOnEachSelectedPlatformWithItsTitleAndGoesLive() {
        // The YouTube account the sign-in stand-in signs in when the row's add button asks.
        System.setProperty("recorder.account.name", "Ann");
        System.setProperty("recorder.account.id", "u1");
        System.setProperty("recorder.account.token", "token-u1");
        MultiCastCreateLiveActivity create = Robolectric.buildActivity(MultiCastCreateLiveActivity.class).setup().get();
        idle();
        linkAndEditTitle(create, R.id.platform_youtube, "YouTube night run");
        linkAndEditTitle(create, R.id.platform_facebook, "Facebook hangout");
        linkAndEditTitle(create, R.id.platform_twitch, "Twitch speedrun");

        // Start goes to all three linked platforms. After the mobile-network confirmation, waitFor
        // polls until LiveStatus reports living.
        create.findViewById(R.id.live_start_button).performClick();
        idle();
        // Robolectric's network is mobile data: confirm the mobile-network question.
        clickDialogButton(R.id.screenrec_dialog_positive);
        NetworkTest.waitFor(() -> LiveStatus.isLiving);

        // Going live finishes the create screen. Each platform's record holds its edited title,
        // the YouTube broadcast is bound to a stream, and a single relay carries three targets for
        // the three platforms.
        assertTrue(create.isFinishing());
        List<Map<String, Object>> youtube = server.area(YouTubeApi.class).broadcasts("token-u1");
        List<Map<String, Object>> twitch = api.twitchStreams("twitch-token");
        assertEquals("YouTube night run", ((Map<String, Object>) youtube.get(0).get("snippet")).get("title"));
        assertTrue(((Map<String, Object>) youtube.get(0).get("contentDetails")).get("boundStreamId") != null);
        assertEquals("Twitch speedrun", twitch.get(0).get("title"));
        assertEquals("Facebook hangout", api.facebookLives("facebook-token").get(0).get("title"));
        assertEquals(1, api.relays().size());
        assertEquals(3, ((List<?>) api.relays().get(0).get("targets")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUneditedYoutubeTitleGoesOutAsTheDefaultItsRowShows() {
        System.setProperty("recorder.account.name", "Ann");
        System.setProperty("recorder.account.id", "u1");
        System.setProperty("recorder.account.token", "token-u1");
        MultiCastCreateLiveActivity create = Robolectric.buildActivity(MultiCastCreateLiveActivity.class).setup().get();
        idle();
        // Only YouTube is linked and its title is left as the row shows it; that shown text must
        // be what the broadcast gets.
        View row = create.findViewById(R.id.platform_youtube);
        row.findViewById(R.id.platform_add_channel_btn).performClick();
        idle();
        create.findViewById(R.id.live_start_button).performClick();
        idle();
        clickDialogButton(R.id.screenrec_dialog_positive);
        NetworkTest.waitFor(() -> LiveStatus.isLiving);

        List<Map<String, Object>> youtube = server.area(YouTubeApi.class).broadcasts("token-u1");
        assertEquals(((TextView) row.findViewById(R.id.platform_live_title_tv)).getText().toString(),
                ((Map<String, Object>) youtube.get(0).get("snippet")).get("title"));
    }

    @Test
    public void aPlatformThatRefusesIsReportedOnItsRowAndTheLiveDoesNotStart() {
        // Twitch answers 401 to a token it no longer accepts: the row asks to sign in again.
        MultiCastCreateLiveActivity create = Robolectric.buildActivity(MultiCastCreateLiveActivity.class).setup().get();
        idle();
        View row = create.findViewById(R.id.platform_twitch);
        row.findViewById(R.id.platform_add_channel_btn).performClick();
        idle();
        // The token is revoked after linking, so only the start request meets the refusal.
        api.revoke("twitch-token");

        create.findViewById(R.id.live_start_button).performClick();
        idle();
        clickDialogButton(R.id.screenrec_dialog_positive);
        TextView state = row.findViewById(R.id.platform_start_live_state_tv);
        NetworkTest.waitFor(() -> app.getString(R.string.screenrec_twitch_live_need_login).equals(state.getText().toString()));

        // A refusal on one platform stops the whole live: no relay is made, the screen stays open
        // and Twitch is signed out.
        assertFalse(LiveStatus.isLiving);
        assertFalse(create.isFinishing());
        assertFalse(TwitchLiveManager.getInstance().isLoggedIn());
        assertTrue(api.relays().isEmpty());
    }

    @Test
    public void aLateAnswerAfterCloseLeavesTheRowCancelled() {
        MultiCastCreateLiveActivity create = Robolectric.buildActivity(MultiCastCreateLiveActivity.class).setup().get();
        idle();
        View row = create.findViewById(R.id.platform_twitch);
        row.findViewById(R.id.platform_add_channel_btn).performClick();
        idle();
        // The stand-in makes the stream under its lock: holding it keeps the answer until after Close.
        synchronized (api) {
            // Start, the confirmation and Close all happen while the lock is held, so the close
            // comes before Twitch's answer.
            create.findViewById(R.id.live_start_button).performClick();
            idle();
            clickDialogButton(R.id.screenrec_dialog_positive);
            create.findViewById(R.id.live_close).performClick();
            idle();
        }
        // Without running the looper, wait for Twitch's answer to be posted to it, then run it.
        long end = System.currentTimeMillis() + 10000;
        // Spins without running the looper until the server has recorded the stream and the
        // answer's task is queued, failing after ten seconds. idle() then runs that task against
        // the closed row.
        while (api.twitchStreams("twitch-token").isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        idle();
        TextView state = row.findViewById(R.id.platform_start_live_state_tv);
        // The late answer must not overwrite the cancelled state.
        assertEquals(app.getString(R.string.screenrec_multicast_cancel), state.getText().toString());
    }

    @Test
    public void youtubeOverItsDailyQuotaIsReportedOnItsRowAndTheLiveDoesNotStart() {
        System.setProperty("recorder.account.name", "Ann");
        System.setProperty("recorder.account.id", "u1");
        System.setProperty("recorder.account.token", "token-u1");
        // A daily limit of 0 makes YouTube refuse the first broadcast request.
        server.area(YouTubeApi.class).setDailyLimit(0);
        MultiCastCreateLiveActivity create = Robolectric.buildActivity(MultiCastCreateLiveActivity.class).setup().get();
        idle();
        linkAndEditTitle(create, R.id.platform_youtube, "YouTube night run");

        create.findViewById(R.id.live_start_button).performClick();
        idle();
        clickDialogButton(R.id.screenrec_dialog_positive);
        TextView state = create.findViewById(R.id.platform_youtube).findViewById(R.id.platform_start_live_state_tv);
        NetworkTest.waitFor(() -> app.getString(R.string.screenrec_live_enabled__by_youtube_reason)
                .equals(state.getText().toString()));

        // As with the Twitch refusal, nothing is created: no broadcast and no relay.
        assertFalse(LiveStatus.isLiving);
        assertTrue(server.area(YouTubeApi.class).broadcasts("token-u1").isEmpty());
        assertTrue(api.relays().isEmpty());
    }

    @Test
    public void youtubeEditorWithSyncOnCopiesItsTitleToTheLinkedPlatformsOnly() {
        // Only Twitch is signed in, so sync copies the title to Twitch and Facebook's title stays
        // null.
        TwitchLiveManager.getInstance().login(null);
        LiveSessionData session = new LiveSessionData();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastYoutubeEditorActivity.start(host, 1, session);
        Activity editor = startedFrom(host);
        // Turns sync on before the title is typed.
        editor.findViewById(R.id.platform_edit_title_item_check_box_container).performClick();
        ((EditText) editor.findViewById(R.id.platform_edit_title_item_input_view)).setText("Boss <rush>");
        ((EditText) editor.findViewById(R.id.platform_edit_description_item_input_view)).setText("All bosses");
        editor.findViewById(R.id.screenrec_save).performClick();

        // Angle brackets are removed from the title, so "Boss <rush>" is saved as "Boss rush". The
        // description is checked only for YouTube.
        assertEquals("Boss rush", session.titles.getYoutubeTitle());
        assertEquals("Boss rush", session.titles.getTwitchTitle());
        assertEquals(null, session.titles.getFacebookTitle());
        assertEquals("All bosses", session.titles.getYoutubeDescription());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void facebookEditorSavesAGroupTargetAndSavesItAgainUnchanged() {
        api.addGroup("facebook-token", "group-7", "Speedrunners");
        com.brivilin.recorder.FacebookLiveManager.getInstance().login(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastFacebookEditorActivity.start(host, 2, new LiveSessionData());
        Activity editor = startedFrom(host);

        editor.findViewById(R.id.item_live_to).performClick();
        RecyclerView list = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.screenrec_dialog_content)).getChildAt(0);
        // The group list fills in asynchronously, so the test waits for four entries; the group is
        // expected at position 3.
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // RecyclerView makes view holders only once laid out, so it is measured and laid out on a
        // large area before position 3 is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_container).performClick();
        assertEquals("Speedrunners", ((TextView) editor.findViewById(R.id.platform_edit_choose_item_summary)).getText().toString());
        editor.findViewById(R.id.screenrec_save).performClick();

        // The saved audience string parses back to a GroupTarget that carries the chosen group's
        // id.
        Object saved = LiveAccountResolver.parseAudience(FacebookAccountManager.getInstance(app).getAudience());
        assertEquals("group-7", ((GroupTarget) saved).id);

        // Reopened, the stored group is shown and saving it again keeps it.
        MultiCastFacebookEditorActivity.start(host, 2, new LiveSessionData());
        // The reopened editor shows the stored group, and saving it unchanged must keep the same
        // group id.
        Activity again = startedFrom(host);
        assertEquals("Speedrunners", ((TextView) again.findViewById(R.id.platform_edit_choose_item_summary)).getText().toString());
        again.findViewById(R.id.screenrec_save).performClick();
        assertEquals("group-7", ((GroupTarget) LiveAccountResolver.parseAudience(
                FacebookAccountManager.getInstance(app).getAudience())).id);
    }

    @Test
    public void settingsLogoutAsksThenSignsThatPlatformOut() {
        TwitchLiveManager.getInstance().login(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastSettingActivity.launch(host, new LiveSessionData());
        Activity settings = startedFrom(host);
        RecyclerView list = settings.findViewById(R.id.multicast_setting_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        int rows = list.getAdapter().getItemCount();
        // Clicking the last row only asks for confirmation, so Twitch is still signed in
        // afterwards.
        list.findViewHolderForAdapterPosition(rows - 1).itemView.performClick();
        idle();
        assertTrue(TwitchLiveManager.getInstance().isLoggedIn());

        // Confirming signs Twitch out and removes one row from the list.
        clickDialogButton(R.id.screenrec_dialog_positive);
        assertFalse(TwitchLiveManager.getInstance().isLoggedIn());
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsStayOpenOnRotationAndDropATwitchAnswerThatComesAfterClose() {
        TwitchLiveManager.getInstance().login(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastSettingActivity.launch(host, new LiveSessionData());
        ActivityController<MultiCastSettingActivity> controller = Robolectric.buildActivity(
                MultiCastSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Recreating the screen, as happens on rotation, must leave it open.
        controller.recreate();
        MultiCastSettingActivity settings = controller.get();
        assertFalse(settings.isFinishing());
        RecyclerView list = settings.findViewById(R.id.multicast_setting_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        // Share asks Twitch for the channel; the stand-in checks the token under its lock, so
        // holding it keeps the answer until after the screen is closed.
        synchronized (api) {
            // Row 1 sends the share request to Twitch. The screen is paused, stopped and destroyed
            // while the lock holds the answer back.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            controller.pause().stop().destroy();
            idle();
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits without running the looper until the answer's task is posted, then runs it. The
        // destroyed screen must drop it, so no channel id is stored.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        idle();
        assertNull(TwitchAccountManager.getInstance(app).getChannelId());
    }
}
