/*
 * Signs in against a StandInServer, turns on the subscriber goal with the degree style and a
 * target of 4, and starts a live through LiveGoalManager. The test checks that a subscriber added
 * on the server moves the overlay from 0/4 to 1/4. setUp and tearDown bracket each test with the
 * server and the sign-in, and tearDown stops the live before it stops the server.
 */
package com.brivilin.screen.recorder.main.donation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.DegreeGoalView;
import com.brivilin.recorder.LiveGoalManager;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.NewsSettings;
import com.brivilin.recorder.server.DonationApi;
import com.brivilin.recorder.server.StandInServer;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** With the subscriber goal on, the live overlay counts the channel's new subscribers. */
@RunWith(RobolectricTestRunner.class)
public class LiveSubscriberGoalTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new server is started in setUp for each test and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        NetworkTest.signIn(app, "Ann", "u1");
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the live and its window end before the server stops. The
        // account system properties are cleared because they outlive the test in the JVM.
        LiveGoalManager.onLiveStopped();
        server.stop();
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    @Test
    public void overlayCountsNewSubscribersSinceTheLiveStarted() {
        AccountManager.getInstance(app).setSubscribeTarget(3);
        NewsSettings.getInstance(app).setSubscribeEnabled(true);
        AccountStore.getInstance(app).setSubscribeTargetCount(4);

        LiveGoalManager.onLiveStarted(app);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        DegreeGoalView degree = (DegreeGoalView) ((ViewGroup) ((ShadowWindowManagerImpl) Shadow.extract(wm))
                .getViews().get(0)).getChildAt(0);
        TextView value = degree.findViewById(R.id.goal_degree_value);
        // Subscriber counts are whole numbers, unlike donation totals, so the start reads 0/4.
        assertEquals("0/4", value.getText().toString());

        server.area(DonationApi.class).addSubscriber("u1");
        // Advancing the looper clock lets the overlay's delayed work run, then waitFor polls until
        // the new subscriber shows as 1/4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        NetworkTest.waitFor(() -> "1/4".equals(value.getText().toString()));
    }
}
