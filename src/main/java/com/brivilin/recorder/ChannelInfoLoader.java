/*
 * Looks up a channel's subscriber count and the signed-in user's subscription with one
 * asynchronous feed-server call, then hands the result or the error text to the caller's Callback.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Asks the feed server for a channel's subscriber count and the signed-in user's subscription. */
public class ChannelInfoLoader {

    public interface Callback {
        void onSuccess(ChannelSubscribeInfo info);

        void onFailure(String error);
    }

    /**
     * The user id is read from AccountManager at call time and sent with the channel id. The
     * answer arrives later through FeedCallback, so it is never available when this method
     * returns.
     */
    public static void requestChannelInfo(String channelId, final Callback callback) {
        String userId = AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId();
        ApiClient.create(FeedService.class).getChannelInfo(channelId, userId)
                .enqueue(new FeedCallback<ChannelSubscribeInfo>() {
                    @Override
                    protected void onSuccess(ChannelSubscribeInfo body) {
                        callback.onSuccess(body);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        // A failure reaches the caller only as the ErrorInfo's toString text.
                        callback.onFailure(error.toString());
                    }
                });
    }
}
