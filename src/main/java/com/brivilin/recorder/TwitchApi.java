package com.brivilin.recorder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/** The Twitch web API calls of the multicast pages; answers come on the main thread. */
public class TwitchApi {

    public interface StreamInfoCallback {
        void onSuccess(TwitchStreamInfo info);

        void onFailure(int statusCode, ErrorInfo errorInfo);
    }

    interface Service {
        /** {channel_id} of the signed-in user's channel. */
        @GET("twitch/channels")
        Call<Map<String, Object>> getChannel(@Header("Authorization") String auth, @Query("login") String login);
    }

    /** session: the signed-in user's token; login: a channel name, empty for the user's own. */
    public static void fetchStreamInfo(String session, String login, StreamInfoCallback callback) {
        ApiClient.create(Service.class).getChannel("Bearer " + session, login).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TwitchStreamInfo info = new TwitchStreamInfo();
                    info.channelId = (String) response.body().get("channel_id");
                    callback.onSuccess(info);
                } else {
                    callback.onFailure(response.code(), new ErrorInfo(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                callback.onFailure(-1, new ErrorInfo(-1, t.getMessage()));
            }
        });
    }
}
