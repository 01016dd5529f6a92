package com.brivilin.recorder;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivilin.screen.recorder.main.live.platforms.youtube.exception.YouTubeJsonResponseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The YouTube live settings of the next broadcast (title, description, resolution, latency,
 * category, pause image) and the YouTube Data API calls that set it up: insert the broadcast and
 * its stream, bind them, and move the broadcast to live or complete. Requests go through the
 * Volley queue to the base URL setting, signed with the account's token.
 */
public class YoutubeLiveManager {

    public interface ApiListener {
        void onSuccess(JSONObject response);

        void onError(Exception error);
    }

    static final String TAG = "ytbcla";

    private final Context context;
    private String title;
    private String description;
    private String resolution;
    private String latencyPreference;
    private String categoryId;
    private String pauseImagePath;

    public YoutubeLiveManager(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setLatencyPreference(String latencyPreference) {
        this.latencyPreference = latencyPreference;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /** The picture shown to viewers while the live is paused. */
    public void setPauseImagePath(String pauseImagePath) {
        this.pauseImagePath = pauseImagePath;
    }

    /**
     * Inserts a broadcast with the set title, description and category, and the given privacy. The
     * description and category are then cleared (the title after the stream) so none reaches the next live.
     */
    void insertBroadcast(String privacy, ApiListener listener) {
        try {
            JSONObject snippet = new JSONObject().put("title", title).put("description", description);
            if (!TextUtils.isEmpty(categoryId)) {
                snippet.put("categoryId", categoryId);
            }
            description = null;
            categoryId = null;
            JSONObject body = new JSONObject()
                    .put("snippet", snippet)
                    .put("status", new JSONObject().put("privacyStatus", privacy))
                    .put("contentDetails", new JSONObject().put("latencyPreference", latencyPreference));
            send(Request.Method.POST, "youtube/v3/liveBroadcasts?part=snippet,status,contentDetails", body, listener);
        } catch (JSONException e) {
            listener.onError(e);
        }
    }

    /** Inserts an RTMP stream at the set resolution. */
    void insertStream(ApiListener listener) {
        try {
            JSONObject body = new JSONObject()
                    .put("snippet", new JSONObject().put("title", title))
                    .put("cdn", new JSONObject().put("ingestionType", "rtmp").put("resolution", resolution)
                            .put("frameRate", "variable"));
            title = null;
            send(Request.Method.POST, "youtube/v3/liveStreams?part=snippet,cdn", body, listener);
        } catch (JSONException e) {
            listener.onError(e);
        }
    }

    void bind(String broadcastId, String streamId, ApiListener listener) {
        send(Request.Method.POST, "youtube/v3/liveBroadcasts/bind?part=id,contentDetails&id=" + broadcastId
                + "&streamId=" + streamId, null, listener);
    }

    /** Moves a broadcast to "live" or "complete". */
    void transition(String broadcastId, String status, ApiListener listener) {
        send(Request.Method.POST, "youtube/v3/liveBroadcasts/transition?part=status&broadcastStatus=" + status
                + "&id=" + broadcastId, null, listener);
    }

    void deleteBroadcast(String broadcastId, ApiListener listener) {
        send(Request.Method.DELETE, "youtube/v3/liveBroadcasts?id=" + broadcastId, null, listener);
    }

    private void send(int method, String path, JSONObject body, ApiListener listener) {
        final String token = AccountManager.getInstance(context).getToken();
        JsonObjectRequest request = new JsonObjectRequest(method, RequestManager.url(path), body,
                listener::onSuccess, error -> listener.onError(toException(error))) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        request.setTag(TAG);
        RequestManager.getInstance(context).add(request);
    }

    /** An answer with an error body becomes the YouTube error it names; no answer is a network error. */
    private static Exception toException(VolleyError error) {
        if (error.networkResponse == null) {
            return new IOException("NetworkError");
        }
        ResponseBody body = ResponseBody.create(null, error.networkResponse.data);
        return new YouTubeJsonResponseException(
                YouTubeJsonResponseException.parseError(error.networkResponse.statusCode, body));
    }
}
