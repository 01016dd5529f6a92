/*
 * Starts paged channel-video requests and keeps each unfinished request in one shared static list.
 * That list lets release cancel all outstanding loads at once.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** Loads a channel's videos from the feed server a page at a time (pages start at 1). */
public class ChannelVideoLoader {

    /**
     * Holds the requests in flight. An entry leaves the list when its callback runs, on success or
     * on error.
     */
    private static final List<Call<?>> CALLS = new ArrayList<>();

    public interface LoadCallback {
        void onLoaded(List<ChannelVideo> videos);

        void onError(ErrorInfo info);
    }

    public static void load(int page, int pageSize, String channelId, final LoadCallback callback) {
        String userId = AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId();
        Call<List<ChannelVideo>> call = ApiClient.create(FeedService.class)
                .getChannelVideos(channelId, page, pageSize, userId);
        // The call is added before it is enqueued, so a release that comes before any answer can
        // still cancel it.
        CALLS.add(call);
        call.enqueue(new FeedCallback<List<ChannelVideo>>() {
            @Override
            protected void onSuccess(List<ChannelVideo> body) {
                // The call is removed before the caller is told, so a callback that starts another
                // load sees a list without this call.
                CALLS.remove(call);
                callback.onLoaded(body);
            }

            @Override
            protected void onError(ErrorInfo error) {
                CALLS.remove(call);
                callback.onError(error);
            }
        });
    }

    /** Cancels the loads still running. */
    public static void release() {
        for (Call<?> call : CALLS) {
            call.cancel();
        }
        // The list is emptied after cancelling, so the next release does not cancel these calls
        // again.
        CALLS.clear();
    }
}
