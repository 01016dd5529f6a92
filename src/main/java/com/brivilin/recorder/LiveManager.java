/*
 * Keeps one push engine per start and uses the engine field as the token for its callbacks. Each
 * connect result is posted to the main thread and acted on only if that engine is still current,
 * so a cancelLive or a newer start silences older results. The expected order of calls is start,
 * then cancelLive while connecting or stopLive once live. onLive alone sets the living flag, sends
 * the start broadcast and shows the notification, and stopLive undoes each of those.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an RTMP live to the server the RtmpHelper holds: connecting, live and stopped are told to
 * the listeners, the state registry and the home page ("com.brivilin.rec.living"), and the live
 * notification shows while the live runs. Pause and resume act on the push alone, which the
 * notification shows; the registry and listeners have no paused state. The push itself is the
 * LivePushEngine.
 */
public class LiveManager {

    /**
     * onStartFailed is sent by start when the helper has no saved server.
     */
    public interface Listener {
        void onStartFailed();

        void onRetry();
    }

    /**
     * The same id is used to show and to dismiss, so stopLive removes the notification that onLive
     * posted.
     */
    static final int LIVE_NOTIFICATION_ID = 2;

    private final RtmpHelper helper;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<LiveStream.PublishListener> publishListeners = new CopyOnWriteArrayList<>();
    private final List<LiveStream.StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private LivePushEngine engine;
    private Context context;

    /** The RTMP platform's live manager. */
    public static LiveManager getInstance(Context context) {
        // The instance comes from the registry, and the cast expects its RTMP entry to be a
        // LiveManager.
        return (LiveManager) ComponentRegistry.getLiveManager(ComponentRegistry.LivePlatform.RTMP);
    }

    public LiveManager(RtmpHelper helper) {
        this.helper = helper;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addListener(LiveStream.PublishListener listener) {
        publishListeners.add(listener);
    }

    public void addListener(LiveStream.StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void removeListener(LiveStream.PublishListener listener) {
        publishListeners.remove(listener);
    }

    public void removeListener(LiveStream.StateListener listener) {
        stateListeners.remove(listener);
    }

    /** Connects to the helper's server; with no server the start fails at once. */
    public void start(Activity activity) {
        // Set before engine can exist, so stopLive and the broadcasts, which run only with an
        // engine, always find a context; keeping the application context holds no activity during
        // the live.
        context = activity.getApplicationContext();
        ServerConfig server = helper.getServer();
        if (server == null) {
            for (Listener l : listeners) {
                l.onStartFailed();
            }
            return;
        }
        LiveStatus.isPreparing = true;
        // Both states are set in turn, so registry observers see PREPARED and then FETCHING.
        LiveStateRegistry.setState(LiveStatus.State.PREPARED);
        LiveStateRegistry.setState(LiveStatus.State.FETCHING);
        LivePushEngine pushEngine = new LivePushEngine(server.getUrl(), server.getPassword());
        // Stored before connecting, so cancelLive can stop the engine mid-connect and the
        // callbacks can tell whether they are still current.
        engine = pushEngine;
        pushEngine.connect(new LivePushEngine.Callback() {
            @Override
            public void onConnected() {
                main.post(() -> {
                    // If a cancel or a newer start has replaced engine, this older success is
                    // ignored.
                    if (engine == pushEngine) {
                        onLive();
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                main.post(() -> {
                    if (engine != pushEngine) {
                        return;
                    }
                    // Clearing engine makes getState report STOPPED and turns a later stopLive
                    // into a no-op for this failed start.
                    engine = null;
                    LiveStatus.isPreparing = false;
                    LiveStateRegistry.setState(LiveStatus.State.STOPPED);
                    for (LiveStream.PublishListener l : publishListeners) {
                        l.onConnectServerFailed(reason);
                    }
                });
            }
        });
    }

    private void onLive() {
        LiveStatus.isPreparing = false;
        LiveStatus.isLiving = true;
        LiveStateRegistry.setState(LiveStatus.State.LIVING);
        for (LiveStream.StateListener l : stateListeners) {
            l.onStart();
        }
        for (LiveStream.PublishListener l : publishListeners) {
            l.onStreamingStart();
        }
        sendLiving(true);
        NotificationHub.show(context, LIVE_NOTIFICATION_ID, "com.brivilin.recorder.live.notification.",
                new LiveNotificationController(context, this));
    }

    /** Stops a start that is still connecting. */
    public void cancelLive() {
        // For the connecting phase: this resets only the engine, isPreparing and the registry,
        // while stopLive is what clears isLiving, sends the end broadcast and removes the
        // notification.
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        LiveStatus.isPreparing = false;
        LiveStateRegistry.setState(LiveStatus.State.STOPPED);
    }

    /** Ends a running live. */
    public void stopLive() {
        // With no engine there is no live to end, so a second stop does nothing.
        if (engine == null) {
            return;
        }
        engine.stop();
        engine = null;
        LiveStatus.isLiving = false;
        LiveStateRegistry.setState(LiveStatus.State.STOPPED);
        for (LiveStream.StateListener l : stateListeners) {
            l.onStop();
        }
        sendLiving(false);
        NotificationHub.dismiss(context, LIVE_NOTIFICATION_ID);
    }

    public void pauseLive() {
        if (engine != null) {
            // Only the push changes; LiveNotificationController reads getState to choose between
            // the pause and resume buttons.
            engine.pause();
        }
    }

    public void resumeLive() {
        if (engine != null) {
            engine.resume();
        }
    }

    /** The push state; STOPPED when no live runs. */
    public LivePushEngine.State getState() {
        return engine == null ? LivePushEngine.State.STOPPED : engine.getState();
    }

    private void sendLiving(boolean started) {
        Intent intent = new Intent("com.brivilin.rec.living");
        intent.putExtra("isLiveStart", started);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
