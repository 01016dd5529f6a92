/*
 * Runs one multicast start as a chain of asynchronous calls. startLive sends one create call per
 * selected platform, and a shared counter waits until every platform has answered. fetchRelay and
 * push follow, and only the connect callback marks the live as running. Each callback first
 * compares the token it captured with the current attempt field, so answers from a cancelled or
 * replaced start are dropped. The static LiveStatus flags and LiveStateRegistry carry the shared
 * state; a start is accepted only while isIdle holds, and cancel resets both fields and those
 * flags.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brivilin.screen.recorder.main.live.platforms.youtube.exception.YouTubeJsonResponseException;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts a multicast live: creates the live on every selected platform of the session (YouTube
 * 1 through the YoutubeLiveManager, Facebook 2, Twitch 4), asks the app's relay for one address that feeds them all, and pushes
 * to it with the LivePushEngine. Each platform's outcome goes to its listeners; a platform that
 * fails stops the start.
 */
public class LiveController {

    /**
     * Told how the relay address went: fetched, refused with the server's message, or fetched but
     * the push could not connect to it.
     */
    public interface Listener {
        void onStreamUrlFetched();

        void onConnectFailed();

        void onFetchStreamUrlFailed(String msg);
    }

    private final Context context;
    private final LiveSessionData session;
    /**
     * Push engine callbacks are posted here, so the state changes and listener calls they trigger
     * run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let a listener remove itself during a notification without breaking the
     * loop over the list.
     */
    private final List<LiveStatus.StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<YoutubeLiveCallbacks.Listener> youtubeListeners = new CopyOnWriteArrayList<>();
    private final List<FacebookLiveCallbacks.Listener> facebookListeners = new CopyOnWriteArrayList<>();
    private final List<TwitchLiveCallbacks.Listener> twitchListeners = new CopyOnWriteArrayList<>();
    private final List<Listener> urlListeners = new CopyOnWriteArrayList<>();
    private LiveStatus.StartListener startListener;

    /** The start in progress; a new start or a cancel replaces it, so late answers are dropped. */
    private Object attempt;
    /**
     * Set as soon as a push starts connecting and cleared only by cancel, so a running live has
     * attempt null but engine set, and isIdle stays false.
     */
    private LivePushEngine engine;

    public LiveController(Context context, LiveSessionData session) {
        this.context = context.getApplicationContext();
        this.session = session;
    }

    public void addStateListener(LiveStatus.StateListener l) {
        stateListeners.add(l);
    }

    public void removeStateListener(LiveStatus.StateListener l) {
        stateListeners.remove(l);
    }

    public void addYoutubeListener(YoutubeLiveCallbacks.Listener l) {
        youtubeListeners.add(l);
    }

    public void removeYoutubeListener(YoutubeLiveCallbacks.Listener l) {
        youtubeListeners.remove(l);
    }

    public void addFacebookListener(FacebookLiveCallbacks.Listener l) {
        facebookListeners.add(l);
    }

    public void removeFacebookListener(FacebookLiveCallbacks.Listener l) {
        facebookListeners.remove(l);
    }

    public void addTwitchListener(TwitchLiveCallbacks.Listener l) {
        twitchListeners.add(l);
    }

    public void removeTwitchListener(TwitchLiveCallbacks.Listener l) {
        twitchListeners.remove(l);
    }

    public void addUrlListener(Listener l) {
        urlListeners.add(l);
    }

    public void removeUrlListener(Listener l) {
        urlListeners.remove(l);
    }

    public void setStartListener(LiveStatus.StartListener listener) {
        startListener = listener;
    }

    /** No start runs and no live is on. */
    public boolean isIdle() {
        return attempt == null && engine == null;
    }

    public void startLive(Activity activity) {
        // A start while another is fetching or live is ignored, not queued.
        if (!isIdle()) {
            return;
        }
        // A fresh identity object per start; callbacks compare it by reference, so a token
        // captured by an older start never matches after a cancel or a new start.
        Object current = new Object();
        attempt = current;
        LiveStatus.isPreparing = true;
        LiveStateRegistry.setState(LiveStatus.State.FETCHING);
        if (startListener != null) {
            startListener.onStartFetch();
        }
        List<Integer> platforms = new ArrayList<>();
        // Platforms are asked in the fixed order YouTube, Facebook, Twitch; an unselected one is
        // left out of the count.
        for (int platform : new int[]{1, 2, 4}) {
            if (session.isPlatformSelected(platform)) {
                platforms.add(platform);
            }
        }
        Map<Integer, String> ingests = new HashMap<>();
        // One-element arrays because the lambda cannot assign captured locals; with YouTube and
        // Twitch selected, pending starts at 2 and the relay is asked only after the second
        // answer.
        int[] pending = {platforms.size()};
        boolean[] failed = {false};
        // A failure still counts down, so the outcome is decided only once every platform has
        // answered; one failure among three cancels the start even if the other two succeeded.
        PlatformResult result = (platform, ingest) -> {
            if (attempt != current) {
                return;
            }
            if (ingest == null) {
                failed[0] = true;
            } else {
                ingests.put(platform, ingest);
            }
            if (--pending[0] == 0) {
                if (failed[0]) {
                    cancel();
                } else {
                    // A copy of the collected ingest addresses goes to the relay request, one per
                    // platform that succeeded.
                    fetchRelay(current, new ArrayList<>(ingests.values()));
                }
            }
        };
        // With nothing selected no platform call would ever count down, so the start is cancelled
        // at once and the loop below does nothing.
        if (platforms.isEmpty()) {
            cancel();
        }
        for (int platform : platforms) {
            // Only the ids 1, 2 and 4 are collected, so anything that is not 1 or 2 here is
            // Twitch.
            if (platform == 1) {
                createYoutubeLive(current, result);
            } else if (platform == 2) {
                createFacebookLive(current, result);
            } else {
                createTwitchLive(current, result);
            }
        }
    }

    /** Stops a start in progress, or the live. */
    public void cancel() {
        // Clearing attempt first makes every callback still pending from this start drop its
        // answer.
        attempt = null;
        // Read before the flags are reset, so only a live that was running broadcasts its end; a
        // cancelled fetch sends nothing.
        boolean wasLive = LiveStatus.isLiving;
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        LiveStatus.isPreparing = false;
        LiveStatus.isLiving = false;
        LiveStateRegistry.setState(LiveStatus.State.STOPPED);
        if (wasLive) {
            sendLiving(false);
        }
    }

    private interface PlatformResult {
        /** ingest null = the platform failed. */
        void done(int platform, String ingest);
    }

    private static MulticastService service() {
        return ApiClient.create(MulticastService.class);
    }

    /**
     * Pairs alternating key and value arguments into a map; keys must be Strings, null values are
     * kept, and an odd argument count throws on the last key.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private void createYoutubeLive(Object current, PlatformResult result) {
        // Without a saved YouTube token no request is made: listeners hear onAccountEmpty and the
        // platform counts as failed.
        if (TextUtils.isEmpty(AccountManager.getInstance(context).getToken())) {
            for (YoutubeLiveCallbacks.Listener l : youtubeListeners) {
                l.onAccountEmpty();
            }
            result.done(1, null);
            return;
        }
        YoutubeLiveManager youtube = new YoutubeLiveManager(context);
        youtube.setTitle(session.titles.getYoutubeTitle());
        youtube.setDescription(session.titles.getYoutubeDescription());
        youtube.setCategoryId(session.category.getCategoryId());
        // Three calls run in turn, each started from the previous one's success: create the
        // broadcast, create the stream, then bind the two by id; an error at any step ends the
        // chain through youtubeStep.
        youtube.insertBroadcast(AccountManager.getInstance(context).getLiveStatus(), youtubeStep(current, result, created ->
                youtube.insertStream(youtubeStep(current, result, stream -> {
                    // The ingest data comes from the created stream's cdn.ingestionInfo object,
                    // but it is reported only after the bind succeeds.
                    JSONObject ingestion = stream.optJSONObject("cdn").optJSONObject("ingestionInfo");
                    youtube.bind(created.optString("id"), stream.optString("id"), youtubeStep(current, result, bound -> {
                        for (YoutubeLiveCallbacks.Listener l : youtubeListeners) {
                            l.onReady();
                        }
                        // The ingest is the ingestion address and the stream name joined by a
                        // slash, so "a" and "b" give "a/b".
                        result.done(1, ingestion.optString("ingestionAddress") + "/" + ingestion.optString("streamName"));
                    }));
                }))));
    }

    /**
     * The next step of the YouTube chain, given the previous call's JSON answer.
     */
    private interface OnJson {
        void on(JSONObject response);
    }

    /** A YouTube call's answer: the next step, or the error told to the listeners and the platform failed. */
    private YoutubeLiveManager.ApiListener youtubeStep(Object current, PlatformResult result, OnJson next) {
        return new YoutubeLiveManager.ApiListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Dropping a stale answer here stops a chain from a cancelled start before it
                // issues its next call.
                if (attempt != current) {
                    return;
                }
                next.on(response);
            }

            @Override
            public void onError(Exception error) {
                if (attempt != current) {
                    return;
                }
                youtubeFailed(error);
                result.done(1, null);
            }
        };
    }

    private void youtubeFailed(Exception error) {
        // The classifier's code picks one listener method, and every listener is told the same
        // one.
        YouTubeErrorClassifier.ErrorResult classified = YouTubeErrorClassifier.classify(error);
        for (YoutubeLiveCallbacks.Listener l : youtubeListeners) {
            switch (classified.getCode()) {
                case 2001:
                    l.onQuotaExceeded();
                    break;
                case 2002:
                    l.onNeedUserEnabled();
                    break;
                case 2003:
                    // A server error or no answer.
                    if (error instanceof YouTubeJsonResponseException) {
                        l.onServerError();
                    } else {
                        l.onTimeout();
                    }
                    break;
                case 2004:
                    l.onInvalidTitle(classified.getMessage());
                    break;
                case 2005:
                    l.onInvalidDesc(classified.getMessage());
                    break;
                case 2009:
                    l.onInvalidEndTime(classified.getMessage());
                    break;
                case 2006:
                    l.onNeedUserAuth(classified.getIntent());
                    break;
                // Any code not listed passes the error's readable message to onOtherException.
                default:
                    l.onOtherException(YouTubeErrorClassifier.getErrorMessage(error));
            }
        }
    }

    private void createFacebookLive(Object current, PlatformResult result) {
        FacebookAccountManager account = FacebookAccountManager.getInstance(context);
        // The saved audience picks where the live is created: the id of a chosen ChannelInfo or
        // GroupTarget, otherwise "me".
        Object audience = LiveAccountResolver.parseAudience(account.getAudience());
        String target = "me";
        if (audience instanceof ChannelInfo) {
            target = ((ChannelInfo) audience).id;
        } else if (audience instanceof GroupTarget) {
            target = ((GroupTarget) audience).id;
        }
        Map<String, Object> live = map("title", session.titles.getFacebookTitle(), "privacy", account.getPrivacy());
        // Errors map as follows: no answer to onTimeout, 401 to onNeedLogin, 403 to
        // onLackLivePermission, anything else to onOtherException with the message that Answer
        // parsed.
        ApiClient.create(FacebookService.class).createLive("Bearer " + account.getToken(), target, live).enqueue(new Answer(error -> {
            if (attempt != current) {
                return;
            }
            for (FacebookLiveCallbacks.Listener l : facebookListeners) {
                if (error.io) {
                    l.onTimeout();
                } else if (error.code == 401) {
                    l.onNeedLogin();
                } else if (error.code == 403) {
                    l.onLackLivePermission();
                } else {
                    l.onOtherException(new IOException(error.message));
                }
            }
            result.done(2, null);
        }, created -> {
            if (attempt != current) {
                return;
            }
            // The video id and stream URL are kept in the session's Facebook settings, and the
            // same stream URL becomes this platform's ingest.
            session.facebookSettings.setLiveVideoId((String) created.get("id"));
            session.facebookSettings.setLiveHostUrl((String) created.get("stream_url"));
            for (FacebookLiveCallbacks.Listener l : facebookListeners) {
                l.onReady();
            }
            result.done(2, (String) created.get("stream_url"));
        }));
    }

    private void createTwitchLive(Object current, PlatformResult result) {
        TwitchAccountManager account = TwitchAccountManager.getInstance(context);
        GameInfo game = GameInfoConverter.convert(account.getGameData());
        // With no game resolved, game_id is sent as null rather than left out of the body.
        Map<String, Object> stream = map("title", session.titles.getTwitchTitle(), "game_id", game == null ? null : game.id);
        service().createTwitchStream("Bearer " + account.getToken(), stream).enqueue(new Answer(error -> {
            if (attempt != current) {
                return;
            }
            for (TwitchLiveCallbacks.Listener l : twitchListeners) {
                if (error.io) {
                    l.onTimeout();
                } else if (error.code == 401) {
                    l.onNeedLogin();
                } else {
                    l.onOtherException(new IOException(error.message));
                }
            }
            result.done(4, null);
        }, created -> {
            if (attempt != current) {
                return;
            }
            // The channel id is kept in the session's Twitch settings; the answer's ingest_url is
            // what goes to the relay.
            session.twitchSettings.setChannelId((String) created.get("channel_id"));
            for (TwitchLiveCallbacks.Listener l : twitchListeners) {
                l.onReady();
            }
            result.done(4, (String) created.get("ingest_url"));
        }));
    }

    private void fetchRelay(Object current, List<String> targets) {
        // The relay is asked for one address that feeds every collected ingest; a refusal tells
        // the URL listeners and cancels the whole start.
        service().createRelay(map("targets", targets)).enqueue(new Answer(error -> {
            if (attempt != current) {
                return;
            }
            for (Listener l : urlListeners) {
                l.onFetchStreamUrlFailed(error.message);
            }
            cancel();
        }, relay -> {
            if (attempt != current) {
                return;
            }
            for (Listener l : urlListeners) {
                l.onStreamUrlFetched();
            }
            // Only the relay's url is pushed to; the platform ingests are reached through the
            // relay.
            push(current, (String) relay.get("url"));
        }));
    }

    private void push(Object current, String url) {
        // The engine is stored before connecting, so isIdle is false and cancel can stop it while
        // it connects; no password is given, unlike LiveManager, which passes the server's.
        LivePushEngine pushEngine = new LivePushEngine(url, null);
        engine = pushEngine;
        pushEngine.connect(new LivePushEngine.Callback() {
            @Override
            public void onConnected() {
                main.post(() -> {
                    if (attempt != current) {
                        return;
                    }
                    // Clearing attempt marks the start as done; from here only engine keeps the
                    // controller busy, and cancel is what ends the live.
                    attempt = null;
                    LiveStatus.isPreparing = false;
                    LiveStatus.isLiving = true;
                    LiveStateRegistry.setState(LiveStatus.State.LIVING);
                    for (LiveStatus.StateListener l : stateListeners) {
                        l.onLiveStarted();
                    }
                    sendLiving(true);
                });
            }

            @Override
            public void onFailed(String reason) {
                main.post(() -> {
                    if (attempt != current) {
                        return;
                    }
                    // attempt still matches here because only onConnected clears it; both listener
                    // kinds are told, then cancel stops the engine without an end broadcast, since
                    // isLiving was never set.
                    for (Listener l : urlListeners) {
                        l.onConnectFailed();
                    }
                    for (LiveStatus.StateListener l : stateListeners) {
                        l.onConnectServerFailed(reason);
                    }
                    cancel();
                });
            }
        });
    }

    private void sendLiving(boolean started) {
        // Same action and isLiveStart extra as LiveManager's broadcast, delivered only inside the
        // app's process through LocalBroadcastManager.
        Intent intent = new Intent("com.brivilin.rec.living");
        intent.putExtra("isLiveStart", started);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** A web API's refusal: HTTP code and message, or io for no answer. */
    private static class ApiError {
        boolean io;
        int code;
        String message;
    }

    private interface OnError {
        void on(ApiError error);
    }

    private interface OnBody {
        void on(Map<String, Object> body);
    }

    /** Reads a JSON answer; errors in the Graph form {"error": {message}} or {code, message}. */
    private static class Answer implements Callback<Map<String, Object>> {
        private final OnError onError;
        private final OnBody onBody;

        Answer(OnError onError, OnBody onBody) {
            this.onError = onError;
            this.onBody = onBody;
        }

        @Override
        public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
            // A success code with an empty body is handled as an error with that code.
            if (response.isSuccessful() && response.body() != null) {
                onBody.on(response.body());
                return;
            }
            ApiError error = new ApiError();
            error.code = response.code();
            // Default message used when the error body gives none, such as "HTTP 500".
            error.message = "HTTP " + response.code();
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> body = new Gson().fromJson(response.errorBody().string(), Map.class);
                Object inner = body.get("error");
                // A message nested under error is read first, otherwise the top-level one, so
                // {"error":{"message":"x"}} and {"message":"x"} both give x.
                Map<?, ?> detail = inner instanceof Map ? (Map<?, ?>) inner : body;
                if (detail.get("message") != null) {
                    error.message = String.valueOf(detail.get("message"));
                }
            } catch (IOException | RuntimeException ignored) {
                // The body is not JSON: the HTTP code alone tells the error.
            }
            onError.on(error);
        }

        @Override
        public void onFailure(Call<Map<String, Object>> call, Throwable t) {
            ApiError error = new ApiError();
            error.io = true;
            // String.valueOf turns a missing exception message into the text "null" instead of a
            // null field.
            error.message = String.valueOf(t.getMessage());
            onError.on(error);
        }
    }
}
