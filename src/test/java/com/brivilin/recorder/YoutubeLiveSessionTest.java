/*
 * Drives YoutubeLiveSession against the server from StandInServer.start() and records each
 * LiveListener callback name in call order. setUp signs in as u1 and sets a title and resolution
 * on the registry's YoutubeLiveManager. Each test starts a live and waits until LiveStateMonitor
 * reports an expected engine state. tearDown stops the server, resets ComponentRegistry and clears
 * the account system properties, so the next test gets fresh components and no signed-in account.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.brivilin.recorder.server.StandInServer;
import com.brivilin.recorder.server.YouTubeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The YouTube live client the create-live screen drives: stopping a live, and the errors that
 * have no dialog of their own (the screen's tests cover going live and the dialogs).
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeLiveSessionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener method names in the order they were called; tests compare its toString form, such
     * as "[onLiveReady]".
     */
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
        // A dynamic proxy implements every LiveListener method at once by logging its name, so no
        // per-method stub is needed. Returning null only works while those methods return void or
        // a reference type.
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
        // The manager and session come from the registry, so without this reset their state would
        // carry into the next test.
        ComponentRegistry.reset(app);
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /**
     * Starting and waiting are paired because the session reaches its state asynchronously; the
     * wait ends only when the monitor shows the given state.
     */
    private void startAndWaitFor(LiveStreamEngine.State state) {
        session.startLive(screen);
        NetworkTest.waitFor(() -> LiveStateMonitor.getState() == state);
    }

    @Test
    public void stopEndsTheBroadcastAndThePush() {
        startAndWaitFor(LiveStreamEngine.State.LIVING);
        String id = AccountStore.getInstance(app).getLastLiveId();
        // By the time the engine is LIVING, onLiveReady must be the only callback heard.
        assertEquals("[onLiveReady]", heard.toString());

        session.stopLive();
        // The server marking this broadcast "complete" shows the stop reached the broadcast; the
        // engine must also settle at STOPPED.
        NetworkTest.waitFor(() -> "complete".equals(status(id)));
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
    public void refusedTitleAndSignedOutStartReachTheirListenerCalls() {
        // The empty title makes the first start fail at broadcast creation. Logging out and
        // clearing the name property makes the second start fail on the account. Both runs end at
        // STOPPED.
        manager.setTitle("");
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        LoginManager.getInstance(app).logout();
        System.clearProperty("recorder.account.name");
        startAndWaitFor(LiveStreamEngine.State.STOPPED);
        // The order proves each failure reached its own callback, and the empty list proves
        // neither failure left a broadcast behind.
        assertEquals("[onCreateBroadcastFailed, onAccountProblem]", heard.toString());
        assertTrue(server.area(YouTubeApi.class).broadcasts("token-u1").isEmpty());
    }
}
