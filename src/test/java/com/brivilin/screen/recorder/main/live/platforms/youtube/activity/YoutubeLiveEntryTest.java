/*
 * Drives the YouTube live flow on Robolectric against the server that setUp starts and signs into.
 * It covers three paths: reaching the create screen from the home page's live tab, carrying a
 * category picked in the multicast editor into the broadcast the server receives, and showing then
 * removing the goal overlay window while a live runs. Each test reads its results from the
 * server's recorded state, from started intents or from the window manager's shadow. tearDown
 * stops the server, resets the component registry and clears the account system properties, so
 * nothing carries into the next test in the same JVM.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.LiveStateMonitor;
import com.brivilin.recorder.LiveStreamEngine;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.NewsSettings;
import com.brivilin.recorder.TextGoalView;
import com.brivilin.recorder.YoutubeLiveSession;
import com.brivilin.recorder.server.DonationApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.recorder.server.YouTubeApi;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.donation.ui.view.LiveGoalViewGroup;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastYoutubeEditorActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.time.Duration;

/** YouTube live from the live entry: the create screen, its category and the goal overlay. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeLiveEntryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test in setUp and stopped in tearDown; tests reach its per-API areas
     * through area(...) both to seed data and to read back what the app sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        // The id given here is the key the tests later use to read server data, such as donations
        // added for "u1" and the broadcasts stored under "token-u1".
        NetworkTest.signIn(app, "Ann", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears registry state, such as the live session a test started, so the next test does
        // not inherit it.
        ComponentRegistry.reset(app);
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /**
     * Robolectric's main looper runs queued tasks only when asked; idle() runs everything due now,
     * so work posted by a click has taken effect before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private YoutubeCreateLiveActivity openCreateScreen() {
        YoutubeCreateLiveActivity.start(app, false);
        // Starting from the application context records the intent on the application's shadow,
        // which is where this line reads it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are ready for findViewById and clicks.
        return Robolectric.buildActivity(YoutubeCreateLiveActivity.class, intent).setup().get();
    }

    @Test
    public void liveTabYoutubeChoiceOpensTheCreateScreen() {
        HomeActivity home = AppStartTest.home();
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(2);
        // Idling after the page change lets the pager attach page 2 before its start button is
        // looked up.
        idle();
        home.findViewById(R.id.screenrec_live_feed_start_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, ComponentRegistry.LivePlatform.YOUTUBE.ordinal(), 0);
        idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YoutubeCreateLiveActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so the assertion passes only when the intent carries
        // the extra explicitly set to false.
        assertEquals(false, next.getBooleanExtra("relogin", true));
    }

    @Test
    public void categoryPickedFromTheServersListIsTheCategoryOfTheNextYoutubeLive() {
        // Two categories are seeded; the picker below must list exactly these two, and position 1
        // is expected to be the second one added, "Sports" with id "17".
        server.area(YouTubeApi.class).addCategory("20", "Gaming");
        server.area(YouTubeApi.class).addCategory("17", "Sports");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastYoutubeEditorActivity.start(host, 1, new LiveSessionData());
        // The editor is launched from a plain host activity so its intent can be read from the
        // host's shadow.
        Activity editor = Robolectric.buildActivity(MultiCastYoutubeEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.item_choose_game).performClick();
        // The picker appears only after the category list comes back, so the test polls for it
        // rather than idling once.
        NetworkTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 1, 0);
        // Saving is what carries the choice to the create screen opened next, which shows it as
        // its category.
        editor.findViewById(R.id.screenrec_save).performClick();

        YoutubeCreateLiveActivity create = openCreateScreen();
        assertEquals("Sports", ((TextView) create.findViewById(R.id.live_stream_category)).getText().toString());
        ((EditText) create.findViewById(R.id.live_stream_name)).setText("Match");
        create.findViewById(R.id.live_start_button).performClick();
        // Starting asks for confirmation in a dialog; the positive button is what actually begins
        // the live.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);
        // The first broadcast the server recorded for this user's token must carry the picked id
        // in snippet.categoryId, and "Sports" was seeded with "17".
        assertEquals("17", ((java.util.Map<?, ?>) server.area(YouTubeApi.class).broadcasts("token-u1")
                .get(0).get("snippet")).get("categoryId"));
    }

    @Test
    public void aGoalOverlayShowsDuringTheLiveWithItsCountAndGoesWhenItEnds() {
        // Three goals are set before the create screen opens: a subscriber target, donations
        // switched on, and a donation target of 20, which the overlay shows as the denominator.
        AccountManager.getInstance(app).setSubscribeTarget(4);
        NewsSettings.getInstance(app).setDonationEnabled(true);
        AccountStore.getInstance(app).setDonationTarget(20f);

        YoutubeCreateLiveActivity create = openCreateScreen();
        ((EditText) create.findViewById(R.id.live_stream_name)).setText("Goal run");
        create.findViewById(R.id.live_start_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);
        LiveGoalViewGroup goal = goalWindow();
        // With donations on, the overlay's goal view is the text form, whose value row reads
        // current/target with two decimals.
        assertTrue(goal.getGoalView() instanceof TextGoalView);
        TextView value = goal.findViewById(R.id.goal_text_value);
        assertEquals("0.00/20.00", value.getText().toString());
        server.area(DonationApi.class).addDonation("u1", "Zed", 5f);
        // Advancing the paused main looper by ten seconds runs the delayed tasks due in that span,
        // which gives the overlay's refresh a chance to pick up the new donation; the wait then
        // covers any reply still in flight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        NetworkTest.waitFor(() -> "5.00/20.00".equals(value.getText().toString()));

        ((YoutubeLiveSession) ComponentRegistry.getLiveSession()).stopLive();
        idle();
        // Stopping the live must remove the overlay from the window manager, so the search finds
        // no window.
        assertEquals(null, goalWindow());
    }

    /** The goal overlay among the windows shown, or null. */
    private LiveGoalViewGroup goalWindow() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Overlay windows are added through WindowManager, so the shadow's list of added views is
        // searched rather than an activity's hierarchy, and the first LiveGoalViewGroup found is
        // returned.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window instanceof LiveGoalViewGroup) {
                return (LiveGoalViewGroup) window;
            }
        }
        return null;
    }
}
