/*
 * Robolectric tests that YoutubeCreateLiveActivity shows live_vip_indicator when the
 * StandInServer's YouTubeApi area gives the signed-in account anchor status 3, and hides it after
 * a sign-in as an account with no status set. setUp starts the server and signs in "Ann" as "u1",
 * and tearDown stops the server, resets ComponentRegistry and clears the three recorder.account
 * properties so a sign-in is not left for the next test.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.recorder.server.YouTubeApi;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The create screen asks the backend for the account's anchor status and marks an anchor. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeAnchorStatusTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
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

    @Test
    public void approvedAnchorShowsTheIndicator() {
        // The anchor status is set for the account name "Ann", the name setUp signs in with.
        server.area(YouTubeApi.class).setAnchorStatus("Ann", 3);
        YoutubeCreateLiveActivity.start(app, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        YoutubeCreateLiveActivity activity =
                Robolectric.buildActivity(YoutubeCreateLiveActivity.class, intent).setup().get();
        View indicator = activity.findViewById(R.id.live_vip_indicator);
        // The status is fetched from the server, so the test polls until the indicator becomes
        // visible.
        NetworkTest.waitFor(() -> indicator.getVisibility() == View.VISIBLE);
    }

    @Test
    public void reloginAsAnotherAccountShowsThatAccountsStatus() {
        server.area(YouTubeApi.class).setAnchorStatus("Ann", 3);
        YoutubeCreateLiveActivity.start(app, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so a later intent can be delivered to this same activity
        // instance.
        ActivityController<YoutubeCreateLiveActivity> screen =
                Robolectric.buildActivity(YoutubeCreateLiveActivity.class, intent).setup();
        View indicator = screen.get().findViewById(R.id.live_vip_indicator);
        NetworkTest.waitFor(() -> indicator.getVisibility() == View.VISIBLE);

        // "Bob" has no anchor status on the server.
        NetworkTest.signIn(app, "Bob", "u2");
        YoutubeCreateLiveActivity.start(app, true);
        // The intent from start(app, true) goes to the running screen through newIntent, and the
        // indicator it already showed must turn GONE for the new account.
        screen.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NetworkTest.waitFor(() -> indicator.getVisibility() == View.GONE);
    }
}
