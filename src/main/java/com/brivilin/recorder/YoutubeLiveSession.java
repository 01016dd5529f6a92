/*
 * Runs a YouTube live as a chain of asynchronous steps. startLive signs in if needed,
 * createBroadcast inserts the broadcast and keeps its id, createStream inserts the stream and
 * binds it, push connects the push engine to the ingestion address, and goLive moves the broadcast
 * to live. An error in the API steps ends in fail, which maps the classified code to a
 * LiveListener call and reports it to the registered event listener. stopLive undoes the chain by
 * stopping the push, completing the broadcast and detaching the controller.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A YouTube live: signs the account in, creates the broadcast and its stream on YouTube, pushes
 * to the stream's ingestion address on the live push engine and moves the broadcast to live. Screens
 * hear the outcome through LiveListener and ConnectListener; the stream's steps and errors go to
 * the registered YouTubeLiveController, whose presenter keeps the live state. Errors are sorted
 * by YouTubeErrorClassifier into the listener call that tells the user what to do.
 */
public class YoutubeLiveSession implements LiveSession, ILiveNavigator, LiveSessionCallback {

    public interface LiveListener {
        void onLiveStartFailed();

        void onConnectFailed();

        void onLiveNotEnabled();

        void onEnableLiveRequired();

        void onLiveEnabling();

        void onCreateBroadcastFailed(String msg);

        void onCreateStreamFailed(String msg);

        void onLiveLimited(String msg);

        void onAuthorizationRequired(Intent intent);

        void onAccountProblem();

        void onLiveStartError(String detail);

        void onLiveReady();
    }

    private final Context context;
    private final YoutubeLiveManager manager;
    /**
     * Copy-on-write sets let a listener remove itself while it is being called without breaking
     * the loop, and adding the same listener twice keeps one entry.
     */
    private final Set<LiveListener> liveListeners = new CopyOnWriteArraySet<>();
    private final Set<LiveStreamEngine.ConnectListener> connectListeners = new CopyOnWriteArraySet<>();
    private LiveStreamEngine.PermissionListener permissionListener;
    private LiveEventListener eventListener;
    /**
     * Made on the first startLive and kept until stopLive, so repeated starts reuse one
     * controller.
     */
    private YouTubeLiveController controller;
    /**
     * Set when the broadcast is inserted and cleared by stopLive; bind, goLive and the complete
     * transition all read it.
     */
    private String broadcastId;
    private LivePushEngine pushEngine;

    public YoutubeLiveSession(Context context, YoutubeLiveManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void addLiveListener(LiveListener listener) {
        liveListeners.add(listener);
    }

    public void removeLiveListener(LiveListener listener) {
        liveListeners.remove(listener);
    }

    public void addConnectListener(LiveStreamEngine.ConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeConnectListener(LiveStreamEngine.ConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void setPermissionListener(LiveStreamEngine.PermissionListener listener) {
        permissionListener = listener;
    }

    public boolean isLiving() {
        return LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING;
    }

    public void startLive(Activity activity) {
        if (controller == null) {
            controller = new YouTubeLiveController();
            controller.onAttach(activity);
            controller.onResume(activity);
        }
        // CONNECTING goes out before sign-in, so the event listener sees the start even if sign-in
        // then fails.
        event(StreamEventType.CONNECTING);
        LoginManager login = LoginManager.getInstance(context);
        if (login.isLoggedIn()) {
            createBroadcast();
            return;
        }
        // When not signed in, the broadcast is created only after login succeeds, and a failed
        // login goes to fail as a non-broadcast error.
        login.login(new LoginCallback() {
            @Override
            public void onSuccess() {
                createBroadcast();
            }

            @Override
            public void onFailure(int code, String msg) {
                // No account to credit the broadcast to: the Google client refuses an empty name.
                fail(new IllegalArgumentException("the name must not be empty"), false);
            }
        });
    }

    private void createBroadcast() {
        // The privacy saved in LivePrivacyPreference becomes the broadcast's privacyStatus.
        String privacy = new LivePrivacyPreference(context).getPrivacy();
        manager.insertBroadcast(privacy, new YoutubeLiveManager.ApiListener() {
            @Override
            public void onSuccess(JSONObject broadcast) {
                broadcastId = broadcast.optString("id");
                // The id is stored as the last live before the stream exists, so it is kept even
                // if a later step fails.
                AccountStore.getInstance(context).setLastLiveId(broadcastId);
                createStream();
            }

            @Override
            public void onError(Exception error) {
                // true marks the broadcast step, so codes 2004, 2005 and 2009 become
                // onCreateBroadcastFailed here.
                fail(error, true);
            }
        });
    }

    private void createStream() {
        manager.insertStream(new YoutubeLiveManager.ApiListener() {
            @Override
            public void onSuccess(JSONObject stream) {
                // The ingestion info is read from the insert answer before binding, and the bind
                // callback uses that captured copy.
                JSONObject ingestion = stream.optJSONObject("cdn").optJSONObject("ingestionInfo");
                manager.bind(broadcastId, stream.optString("id"), new YoutubeLiveManager.ApiListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Pushing starts only after the stream is bound to the broadcast.
                        push(ingestion.optString("ingestionAddress"), ingestion.optString("streamName"));
                    }

                    @Override
                    public void onError(Exception error) {
                        fail(error, false);
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                fail(error, false);
            }
        });
    }

    /** Pushes to the stream's ingestion address on the live push engine. */
    private void push(String address, String streamName) {
        if (permissionListener != null) {
            permissionListener.onPermissionGranted();
        }
        // The push URL is the ingestion address, a slash and the stream name: address A and name N
        // give A/N.
        pushEngine = new LivePushEngine(address + "/" + streamName, streamName);
        pushEngine.connect(new LivePushEngine.Callback() {
            @Override
            public void onConnected() {
                // The engine callbacks move to the UI thread before any listener runs, and the
                // broadcast goes live only after every connect listener has heard of the
                // connection.
                ThreadUtils.runOnUiThread(() -> {
                    for (LiveStreamEngine.ConnectListener l : connectListeners) {
                        l.onConnected();
                    }
                    goLive();
                });
            }

            @Override
            public void onFailed(String reason) {
                ThreadUtils.runOnUiThread(() -> {
                    for (LiveStreamEngine.ConnectListener l : connectListeners) {
                        l.onConnectServerFailed(reason);
                    }
                    // A connection failure reaches only the connect listeners and a STOPPED event;
                    // LiveListener is not called.
                    event(StreamEventType.STOPPED);
                });
            }
        });
    }

    private void goLive() {
        manager.transition(broadcastId, "live", new YoutubeLiveManager.ApiListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The event listener hears LIVE before the screens hear onLiveReady.
                event(StreamEventType.LIVE);
                for (LiveListener l : liveListeners) {
                    l.onLiveReady();
                }
            }

            @Override
            public void onError(Exception error) {
                // The push is already running here, so it is stopped before fail reports the
                // transition error.
                if (pushEngine != null) {
                    pushEngine.stop();
                }
                fail(error, false);
            }
        });
    }

    /** Ends the push and the broadcast. */
    public void stopLive() {
        // Stopping the push first means no data goes to a broadcast that is being completed.
        if (pushEngine != null) {
            pushEngine.stop();
            pushEngine = null;
        }
        if (broadcastId != null) {
            manager.transition(broadcastId, "complete", new YoutubeLiveManager.ApiListener() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onError(Exception error) {
                    AppLog.warn(YoutubeLiveManager.TAG, "complete failed: " + error);
                }
            });
            // The id is cleared at once without waiting for the answer, so a second stopLive sends
            // no second transition; a failed complete is only logged.
            broadcastId = null;
        }
        event(StreamEventType.STOPPED);
        // The controller is paused and detached with the session's context rather than the
        // activity it was attached with, and the next startLive makes a new one.
        if (controller != null) {
            controller.onPause(context);
            controller.onDetach(context);
            controller = null;
        }
    }

    private void event(StreamEventType type) {
        if (eventListener != null) {
            eventListener.onStreamEvent(type);
        }
    }

    /** Tells the screens, then the controller; onBroadcast says the broadcast step failed. */
    private void fail(Exception error, boolean onBroadcast) {
        // The classifier's code picks the LiveListener call, and its message and intent fill the
        // arguments where one is needed.
        YouTubeErrorClassifier.ErrorResult result = YouTubeErrorClassifier.classify(error);
        for (LiveListener l : liveListeners) {
            switch (result.getCode()) {
                case 2001:
                    // This case passes the message taken from the exception itself, not the
                    // classifier's result message.
                    l.onLiveLimited(YouTubeErrorClassifier.getErrorMessage(error));
                    break;
                case 2002:
                    l.onEnableLiveRequired();
                    break;
                case 2003:
                    l.onConnectFailed();
                    break;
                case 2004:
                case 2005:
                case 2009:
                    if (onBroadcast) {
                        l.onCreateBroadcastFailed(result.getMessage());
                    } else {
                        l.onCreateStreamFailed(result.getMessage());
                    }
                    break;
                case 2006:
                    l.onAuthorizationRequired(result.getIntent());
                    break;
                case 2007:
                    l.onAccountProblem();
                    break;
                // Any other code lands on onLiveStartFailed.
                default:
                    l.onLiveStartFailed();
                    break;
            }
        }
        // The stop comes after the screens noted the error, so their refresh on the stop shows it.
        if (eventListener != null) {
            eventListener.onStreamError(result.getCode(), error);
        }
    }

    // ---- ILiveNavigator / LiveSessionCallback: the controller of the running live ----

    @Override
    public void register(LiveEventListener listener) {
        // Only one event listener is kept, and a new register replaces the previous one.
        eventListener = listener;
    }

    @Override
    public void unregister() {
        eventListener = null;
    }

    /** Changes the channel the live goes to. */
    @Override
    public void selectAccount(String accountId, LiveEventListener listener) {
        // The given listener replaces the registered one, as register does.
        eventListener = listener;
        LoginManager.getInstance(context).selectChannel(null);
    }
}
