package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Reads and changes the signed-in user's subscription to a channel on the feed server. A change
 * is announced with the local broadcast action_subscribe_state_change (extra_channel_id,
 * extra_subscribe_state), so every open page showing the channel follows it.
 */
public class SubscribeManager {

    /** The server refuses this subscription (for example the user's own channel). */
    private static final int CODE_REFUSED = 403;

    private static final List<Call<?>> CALLS = new ArrayList<>();

    public interface StateCallback {
        void onResult(boolean subscribed);

        void onError();
    }

    public interface SubscribeCallback {
        void onSuccess(String msg);

        /** refused: the server does not allow this subscription, so the button is hidden. */
        void onFailure(boolean refused);
    }

    public static void checkState(String channelId, final StateCallback callback) {
        Call<ChannelSubscribeInfo> call = service().getChannelInfo(channelId, userId());
        CALLS.add(call);
        call.enqueue(new FeedCallback<ChannelSubscribeInfo>() {
            @Override
            protected void onSuccess(ChannelSubscribeInfo body) {
                CALLS.remove(call);
                callback.onResult(body.isSubscribed());
            }

            @Override
            protected void onError(ErrorInfo error) {
                CALLS.remove(call);
                callback.onError();
            }
        });
    }

    public static void subscribe(String channelId, SubscribeCallback callback) {
        change(channelId, true, service().subscribe(channelId, userId()), callback);
    }

    public static void unsubscribe(String channelId, SubscribeCallback callback) {
        change(channelId, false, service().unsubscribe(channelId, userId()), callback);
    }

    private static void change(final String channelId, final boolean subscribe, Call<ChannelSubscribeInfo> call,
            final SubscribeCallback callback) {
        CALLS.add(call);
        call.enqueue(new FeedCallback<ChannelSubscribeInfo>() {
            @Override
            protected void onSuccess(ChannelSubscribeInfo body) {
                CALLS.remove(call);
                callback.onSuccess(channelId);
                Intent intent = new Intent("action_subscribe_state_change");
                intent.putExtra("extra_channel_id", channelId);
                intent.putExtra("extra_subscribe_state", subscribe);
                LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
            }

            @Override
            protected void onError(ErrorInfo error) {
                CALLS.remove(call);
                callback.onFailure(error.code == CODE_REFUSED);
            }
        });
    }

    /** Cancels the requests still running; their callbacks are not called. */
    public static void cancelAll() {
        for (Call<?> call : CALLS) {
            call.cancel();
        }
        CALLS.clear();
    }

    private static FeedService service() {
        return ApiClient.create(FeedService.class);
    }

    private static Context context() {
        return RecorderRecorderApplication.getInstance();
    }

    private static String userId() {
        return AccountManager.getInstance(context()).getUserId();
    }
}
