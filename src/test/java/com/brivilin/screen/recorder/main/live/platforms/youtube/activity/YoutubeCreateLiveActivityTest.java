/*
 * Robolectric tests for YoutubeCreateLiveActivity against the StandInServer's YouTubeApi area: the
 * broadcast created on Start must carry the chosen title, privacy, category and donation link, and
 * error answers (live not enabled, daily limit reached, server gone) must leave the engine STOPPED
 * with the matching dialog or status text. setUp signs in "Ann" as "u1", whose broadcasts are read
 * back under "token-u1". open starts the screen as the live entry does and builds it from the
 * recorded intent, and start taps Start and confirms the mobile-data prompt. Since the work is
 * asynchronous, each test then polls LiveStateMonitor for LIVING or STOPPED before checking.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.AccountResponse;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.LiveStateMonitor;
import com.brivilin.recorder.LiveStreamEngine;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.YoutubeLiveSession;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.recorder.server.YouTubeApi;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools.DonationSettingActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The YouTube create-live screen: create the broadcast, go live, and the errors' dialogs. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeCreateLiveActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        NetworkTest.signIn(app, "Ann", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        ComponentRegistry.reset(app);
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /** Opens the screen as the live entry does. */
    private YoutubeCreateLiveActivity open() {
        YoutubeCreateLiveActivity.start(app, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that start really targets this activity before building it.
        assertEquals(YoutubeCreateLiveActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YoutubeCreateLiveActivity.class, intent).setup().get();
    }

    /** Taps Start and confirms the mobile-data prompt (Robolectric's network is mobile). */
    private static void start(Activity activity) {
        activity.findViewById(R.id.live_start_button).performClick();
        // The latest dialog must be the mobile-data prompt; its positive button is what lets the
        // start go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given string, or null if none
     * does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startCreatesTheBroadcastWithTitleAndPrivacyAndGoesLive() {
        YoutubeCreateLiveActivity activity = open();
        ((EditText) activity.findViewById(R.id.live_stream_name)).setText("Speed run");
        activity.findViewById(R.id.live_stream_target_container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((View) withText(picker.getWindow().getDecorView(), "Unlisted").getParent()).performClick();
        assertEquals("Unlisted", ((TextView) activity.findViewById(R.id.live_stream_target)).getText().toString());

        start(activity);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);

        List<Map<String, Object>> broadcasts = server.area(YouTubeApi.class).broadcasts("token-u1");
        assertEquals(1, broadcasts.size());
        Map<String, Object> broadcast = broadcasts.get(0);
        assertEquals("Speed run", ((Map<String, Object>) broadcast.get("snippet")).get("title"));
        // The screen shows "Unlisted", while the broadcast's privacyStatus is sent as lowercase
        // "unlisted".
        assertEquals("unlisted", ((Map<String, Object>) broadcast.get("status")).get("privacyStatus"));
        // lifeCycleStatus "live" shows that the broadcast was created and moved to live before
        // LIVING was reached.
        assertEquals("live", ((Map<String, Object>) broadcast.get("status")).get("lifeCycleStatus"));
        // Connected: the screen said so, saved the title and closed.
        assertEquals(app.getString(R.string.screenrec_success_to_connected_youtube),
                ((TextView) activity.findViewById(R.id.live_stream_status)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCategoryClearedAfterALiveIsNotSentWithTheNext() {
        // The single category "20", "Gaming", is at position 0 of the category dialog.
        server.area(YouTubeApi.class).addCategory("20", "Gaming");
        YoutubeCreateLiveActivity first = open();
        first.findViewById(R.id.live_stream_category_container).performClick();
        NetworkTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        start(first);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);
        List<Map<String, Object>> broadcasts = server.area(YouTubeApi.class).broadcasts("token-u1");
        assertEquals("20", ((Map<String, Object>) broadcasts.get(0).get("snippet")).get("categoryId"));
        ((YoutubeLiveSession) ComponentRegistry.getLiveSession()).stopLive();

        // The category's icon clears it; the next start first deletes the last broadcast.
        YoutubeCreateLiveActivity second = open();
        // Tapping the selector icon clears the chosen category before Start.
        second.findViewById(R.id.live_stream_category_selector).performClick();
        start(second);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);
        broadcasts = server.area(YouTubeApi.class).broadcasts("token-u1");
        // The newest broadcast is read from the end of the list; its snippet must give no
        // categoryId.
        assertEquals(null, ((Map<String, Object>) broadcasts.get(broadcasts.size() - 1).get("snippet")).get("categoryId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDonationLinkGoesIntoTheDescriptionOnlyWhenItsSwitchIsOn() {
        // The account has a donation id and donation enabled, yet the first live must still not
        // put the link in the description.
        AccountResponse.AccountInfo info = new AccountResponse.AccountInfo();
        info.account = "ann@example.com";
        info.donationId = "u1";
        info.donationEnabled = true;
        AccountStore.getInstance(app).saveAccountInfo(info);
        // The expected link is built from the same string resource with the donation id "u1".
        String link = app.getString(R.string.donation_link_template_in_live_desc, "u1");
        start(open());
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);
        List<Map<String, Object>> broadcasts = server.area(YouTubeApi.class).broadcasts("token-u1");
        assertFalse(((String) ((Map<String, Object>) broadcasts.get(0).get("snippet")).get("description")).contains(link));
        ((YoutubeLiveSession) ComponentRegistry.getLiveSession()).stopLive();

        // Tapping attach_to_live_desc in the donation settings turns on attaching the link; the
        // next live's description must contain it.
        Robolectric.buildActivity(DonationSettingActivity.class).setup().get()
                .findViewById(R.id.attach_to_live_desc).performClick();
        start(open());
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING);
        broadcasts = server.area(YouTubeApi.class).broadcasts("token-u1");
        assertTrue(((String) ((Map<String, Object>) broadcasts.get(broadcasts.size() - 1).get("snippet")).get("description")).contains(link));
    }

    @Test
    public void liveNotEnabledShowsTheEnableDialogWhichOpensTheEnablePage() {
        // Live streaming is turned off for this account's token, so the start must fail.
        server.area(YouTubeApi.class).setLiveEnabled("token-u1", false);
        YoutubeCreateLiveActivity activity = open();
        start(activity);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.STOPPED);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.emoji_message);
        assertEquals(app.getString(R.string.screenrec_need_verified_youtube_account_prompt,
                app.getString(R.string.app_name)), message.getText().toString());
        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The enable page is opened for a result, so it is read with
        // getNextStartedActivityForResult.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(YoutubeLiveEnabledActivity.class.getName(), next.getComponent().getClassName());
        // No broadcast is left on the server after the refused start.
        assertTrue(server.area(YouTubeApi.class).broadcasts("token-u1").isEmpty());
    }

    @Test
    public void overTheDailyLimitShowsTheLimitDialogAndRetry() {
        // With a daily limit of 0, the first create is already over the limit.
        server.area(YouTubeApi.class).setDailyLimit(0);
        YoutubeCreateLiveActivity activity = open();
        start(activity);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.STOPPED);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.emoji_message);
        assertEquals(app.getString(R.string.screenrec_start_live_guide_message_24_hour_limit), message.getText().toString());
        // After the failure the Start button reads "retry".
        assertEquals(app.getString(R.string.screenrec_common_retry),
                ((TextView) activity.findViewById(R.id.live_start_button)).getText().toString());
    }

    @Test
    public void noNetworkAnswerShowsConnectFailed() {
        YoutubeCreateLiveActivity activity = open();
        // The server is stopped only after the screen opened, so just the start's requests find
        // nothing to answer them.
        server.stop();
        start(activity);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == LiveStreamEngine.State.STOPPED);
        assertEquals(app.getString(R.string.screenrec_failed_to_connect_youtube),
                ((TextView) activity.findViewById(R.id.live_stream_status)).getText().toString());
        assertEquals(app.getString(R.string.screenrec_common_retry),
                ((TextView) activity.findViewById(R.id.live_start_button)).getText().toString());
    }
}
