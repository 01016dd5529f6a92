/*
 * Builds a liveChat moderator insert body that names the robot channel and the stored last live
 * id. It posts the body with Volley, using the account's token as a bearer header. Success gives
 * the callback the reply JSON as text; failure gives an HTTP status.
 */
package com.brivilin.recorder;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivilin.screen.recorder.RecorderRecorderApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Makes the message robot a moderator of the live chat of the account's last broadcast. */
public class ModeratorHelper {

    /** The robot's YouTube channel. */
    static final String ROBOT_CHANNEL = "recorder_robot";

    public interface Callback {
        void onSuccess(String response);

        void onFailed(int code);
    }

    public static void addModerator(Callback callback) {
        Context context = RecorderRecorderApplication.getInstance();
        // The token is read once here, before the request is queued, and sent as it was at this
        // moment.
        String token = AccountManager.getInstance(context).getToken();
        JSONObject body;
        try {
            body = new JSONObject().put("snippet", new JSONObject()
                    .put("liveChatId", AccountStore.getInstance(context).getLastLiveId())
                    .put("moderatorDetails", new JSONObject().put("channelId", ROBOT_CHANNEL)));
        } catch (JSONException e) {
            // Code 0 here means the request was never sent; it also stands for a network error
            // that had no response.
            callback.onFailed(0);
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                RequestManager.url("youtube/v3/liveChat/moderators?part=snippet"), body,
                response -> callback.onSuccess(response.toString()),
                error -> callback.onFailed(error.networkResponse == null ? 0 : error.networkResponse.statusCode)) {
            // Replaces Volley's default headers, so the request carries only the authorization
            // header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        RequestManager.getInstance(context).add(request);
    }
}
