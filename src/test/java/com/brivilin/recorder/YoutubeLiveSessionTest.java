package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivilin.recorder.server.StandInServer;
import com.brivilin.recorder.server.YouTubeApi;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.YoutubeLiveEnabledActivity;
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
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The YouTube live client the create-live screen drives: the broadcast and stream it creates on
 * YouTube, the push, and how YouTube's errors reach the screen's listener and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeLiveSessionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();
    private StandInServer server;
    private YoutubeLiveManager manager;
    private YoutubeLiveSession session;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        NetworkTest.signIn(app, "Ann", "u1");
        manager = (YoutubeLiveManager) ComponentRegistry.getLiveManager(ComponentRegistry.LivePlatform.YOUTUBE);
        session = (YoutubeLiveSession) ComponentRegistry.getLiveSession();
        session.addLiveListener((YoutubeLiveSession.LiveListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YoutubeLiveSession.LiveListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        manager.setTitle("Speed run");
        manager.setResolution("720p");
    }

    @After
    public void tearDown() {
        server.stop();
        ComponentRegistry.reset(app);
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    private void startAndWaitFor(LiveStreamEngine.State state) {
        session.startLive(screen);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == state);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startCreatesTheBroadcastWithTitleAndPrivacyAndGoesLive() {
        new LivePrivacyPreference(app).setPrivacy("private");
        startAndWaitFor(LiveStreamEngine.State.LIVING);

        List<Map<String, Object>> broadcasts = server.area(YouTubeApi.class).broadcasts("token-u1");
        assertEquals(1, broadcasts.size());
        assertEquals("Speed run", ((Map<String, Object>) broadcasts.get(0).get("snippet")).get("title"));
        Map<String, Object> status = (Map<String, Object>) broadcasts.get(0).get("status");
        assertEquals("private", status.get("privacyStatus"));
        assertEquals("live", status.get("lifeCycleStatus"));
        assertEquals(broadcasts.get(0).get("id"), AccountStore.getInstance(app).getLastLiveId());
        assertTrue(LiveStreamEngine.getPushUrl().startsWith("rtmp://"));
        assertEquals("[onLiveReady]", heard.toString());

        session.stopLive();
        NetworkTest.waitFor(() -> "complete".equals(status(broadcasts.get(0).get("id"))));
        assertEquals(LiveStreamEngine.State.STOPPED, LiveStateMonitor.getState());
    }

    @SuppressWarnings("unchecked")
    private String status(Object id) {
        for (Map<String, Object> b : server.area(YouTubeApi.class).broadcasts("token-u1")) {
            if (b.get("id").equals(id)) {
                return (String) ((Map<String, Object>) b.get("status")).get("lifeCycleStatus");
            }
        }
        return null;
    }

    @Test
    public void liveNotEnabledAsksToEnableItThroughTheEnablePage() {
        server.area(YouTubeApi.class).setLiveEnabled("token-u1", false);
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        assertEquals("[onEnableLiveRequired]", heard.toString());
        assertTrue(server.area(YouTubeApi.class).broadcasts("token-u1").isEmpty());

        // What the create screen does on onEnableLiveRequired.
        YouTubeDialogs.showVerificationRequiredDialog(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(YoutubeLiveEnabledActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
    }

    @Test
    public void otherErrorsReachTheirOwnListenerCall() {
        server.area(YouTubeApi.class).setDailyLimit(0);
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        manager.setTitle("");
        server.area(YouTubeApi.class).setDailyLimit(10);
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        server.stop();
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        assertEquals("[onLiveLimited, onCreateBroadcastFailed, onConnectFailed]", heard.toString());

        YouTubeDialogs.showLiveLimitDialog(screen);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.emoji_message);
        assertEquals(app.getString(R.string.screenrec_start_live_guide_message_24_hour_limit), message.getText().toString());
    }

    @Test
    public void signedOutStartIsAnAccountProblem() {
        LoginManager.getInstance(app).logout();
        System.clearProperty("recorder.account.name");
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        assertEquals("[onAccountProblem]", heard.toString());
    }
}
