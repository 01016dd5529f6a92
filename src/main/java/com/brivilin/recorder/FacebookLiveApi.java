/*
 * Wraps the Retrofit FacebookService calls for the live pages and turns each reply into a
 * callback. Every request goes through run. On a 2xx reply, run hands the body to an Answer, and
 * on any other reply it hands null. On a network failure it calls a no-answer action, unless the
 * call was cancelled. Page and group requests send the stored account token, while live requests
 * use the token the caller gives. The returned LiveRequestTask wraps the call so that cancel can
 * stop it.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The Graph API requests of the Facebook live pages; answers come on the main thread. */
public class FacebookLiveApi {

    public interface UserInfoCallback {
        void onSuccess(ChannelInfo channelInfo);

        void onFailure();

        void onFinish();
    }

    public interface GroupInfoCallback {
        void onSuccess(GroupTarget groupTarget);

        void onFailure();

        void onFinish();
    }

    public interface LiveInfoCallback {
        void onSuccess(String videoId, String hostUrl, String secretKey);

        void onError(FacebookRequestError error);

        void onCancel();
    }

    public interface ShareUrlCallback {
        void onSuccess(String url);

        void onError();

        void onConnectFailed();
    }

    /**
     * Receives the reply body, or null when the server answered with a non-2xx code.
     */
    private interface Answer {
        void on(Map<String, Object> body);
    }

    private static FacebookService service() {
        return ApiClient.create(FacebookService.class);
    }

    static String auth() {
        // Reads the token stored by FacebookAccountManager on every call, so a new sign-in takes
        // effect on the next request.
        return "Bearer " + FacebookAccountManager.getInstance(RecorderRecorderApplication.getInstance()).getToken();
    }

    /** Runs the call; body null = refused or no answer. */
    private static LiveRequestTask run(Call<Map<String, Object>> call, Answer answer, Runnable noAnswer) {
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> c, Response<Map<String, Object>> response) {
                answer.on(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<Map<String, Object>> c, Throwable t) {
                // A cancelled call also ends here; skipping it keeps a closed screen from hearing
                // a failure.
                if (!c.isCanceled()) {
                    noAnswer.run();
                }
            }
        });
        return new LiveRequestTask(call);
    }

    public static void fetchChannelInfo(String id, UserInfoCallback callback) {
        run(service().getNode(auth(), id), body -> {
            if (body == null) {
                callback.onFailure();
            } else {
                ChannelInfo page = new ChannelInfo();
                page.id = (String) body.get("id");
                page.name = (String) body.get("name");
                page.avatarUrl = (String) body.get("picture");
                callback.onSuccess(page);
            }
            // onFinish runs after either outcome, so callers can end a loading state in one place.
            callback.onFinish();
        }, () -> {
            callback.onFailure();
            callback.onFinish();
        });
    }

    public static void fetchGroupInfo(String id, GroupInfoCallback callback) {
        run(service().getNode(auth(), id), body -> {
            if (body == null) {
                callback.onFailure();
            } else {
                GroupTarget group = new GroupTarget();
                group.id = (String) body.get("id");
                group.name = (String) body.get("name");
                group.avatarUrl = (String) body.get("picture");
                callback.onSuccess(group);
            }
            callback.onFinish();
        }, () -> {
            callback.onFailure();
            callback.onFinish();
        });
    }

    public static void cancel(LiveRequestTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /** The live video's ingest address; with no video yet, one is created on the user's timeline. */
    public static LiveRequestTask requestLiveInfo(String videoId, AccessToken token, LiveInfoCallback callback) {
        String auth = "Bearer " + token.getToken();
        // With no videoId, a new live is POSTed to the "me" target with an empty body; otherwise
        // the existing video is read.
        Call<Map<String, Object>> call = videoId == null
                ? service().createLive(auth, "me", new HashMap<>())
                : service().getLive(auth, videoId);
        return run(call, body -> {
            if (body == null) {
                // A refused reply gets code 190 rather than -1, so FacebookErrorHandler does not
                // treat it as a lost connection.
                callback.onError(new FacebookRequestError(190, "OAuthException", "The live video cannot be read"));
            } else {
                String hostUrl = (String) body.get("stream_url");
                callback.onSuccess((String) body.get("id"), hostUrl, hostUrl.substring(hostUrl.lastIndexOf('/') + 1));
            }
        }, () -> callback.onError(new FacebookRequestError(-1, "ConnectionFailed", "No answer from Facebook")));
    }

    public static LiveRequestTask requestShareUrl(String hostUrl, ShareUrlCallback callback) {
        return run(service().getShareUrl(hostUrl), body -> {
            if (body == null) {
                callback.onError();
            } else {
                callback.onSuccess((String) body.get("url"));
            }
        }, callback::onConnectFailed);
    }

    /** The address without its scheme, as shown in a share text. */
    public static String toShortUrl(String url) {
        return url.replaceFirst("^https?://", "");
    }
}
