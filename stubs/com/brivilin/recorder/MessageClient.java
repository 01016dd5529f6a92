/*
 * Joins a room over HTTP and keeps the returned clientId, which send and disconnect both use;
 * every reply reaches the handler as a message, and the room's answer to a send comes back as
 * MSG_RECEIVED.
 */
package com.brivilin.recorder;

import android.os.Handler;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Stand-in for the socket to the app's live message server (not served): joins a room of the
 * stand-in server over HTTP, sends messages to it, and hands the handler MSG_CONNECTED, each
 * message as the room received it (MSG_RECEIVED, obj = its JSON) or MSG_FAILED.
 */
public class MessageClient {
    public static final int MSG_CONNECTED = 1;
    public static final int MSG_RECEIVED = 2;
    public static final int MSG_FAILED = 3;

    interface Service {
        @POST("message/rooms/{room}/clients")
        Call<Map<String, Object>> connect(@Path("room") String room);

        @DELETE("message/rooms/{room}/clients/{client}")
        Call<ResponseBody> disconnect(@Path("room") String room, @Path("client") String client);

        @POST("message/rooms/{room}/messages")
        Call<Map<String, Object>> send(@Path("room") String room, @Query("client") String client, @Body RequestBody message);
    }

    private final Service service = ApiClient.create(Service.class);
    private Handler handler;
    private String room;
    private String clientId;

    public void connect(MessageCallbackHandler handler, String room) {
        this.handler = handler;
        this.room = room;
        service.connect(room).enqueue(new Reply() {
            @Override
            void onReply(Map<String, Object> body) {
                clientId = (String) body.get("clientId");
                handler.obtainMessage(MSG_CONNECTED).sendToTarget();
            }
        });
    }

    public boolean isConnected() {
        return clientId != null;
    }

    public void send(String message) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), message);
        service.send(room, clientId, body).enqueue(new Reply() {
            @Override
            void onReply(Map<String, Object> body) {
                handler.obtainMessage(MSG_RECEIVED, JsonUtils.getInstance().toJson(body)).sendToTarget();
            }
        });
    }

    public void disconnect() {
        if (clientId != null) {
            service.disconnect(room, clientId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
            clientId = null;
        }
    }

    private abstract class Reply implements Callback<Map<String, Object>> {
        abstract void onReply(Map<String, Object> body);

        @Override
        public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
            // A non-2xx status or an empty body sends MSG_FAILED with the HTTP status code as obj;
            // a network failure sends it with the Throwable instead.
            if (response.isSuccessful() && response.body() != null) {
                onReply(response.body());
            } else {
                handler.obtainMessage(MSG_FAILED, response.code()).sendToTarget();
            }
        }

        @Override
        public void onFailure(Call<Map<String, Object>> call, Throwable t) {
            handler.obtainMessage(MSG_FAILED, t).sendToTarget();
        }
    }
}
