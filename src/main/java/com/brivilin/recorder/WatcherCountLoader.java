/*
 * Polls the feed server for a video's count. start runs the load at once, and each run enqueues a
 * Retrofit call and then reschedules itself on the main-thread handler, whether or not the answer
 * succeeds. stop removes the pending run and cancels the latest call, and release also drops the
 * callback so later answers reach no one.
 */
package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;

/**
 * Reads a video's watcher count (live) or view count from the feed server now and then every
 * 30 seconds while started.
 */
public class WatcherCountLoader {

    /**
     * 30000 ms, so a started loader asks about twice a minute.
     */
    private static final long PERIOD_MS = 30000;

    /** The server's answer: the count and whether the video is live. */
    public static class Count {
        long count;
        boolean live;
    }

    public interface Callback {
        void onCountLoaded(String count, boolean isLive);
    }

    private final String videoId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    /**
     * Only the latest call is kept, because each run replaces it, so stop cancels just that one.
     */
    private Call<Count> call;
    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            call = ApiClient.create(FeedService.class).getWatcherCount(videoId);
            call.enqueue(new FeedCallback<Count>() {
                @Override
                protected void onSuccess(Count body) {
                    if (callback != null) {
                        callback.onCountLoaded(String.valueOf(body.count), body.live);
                    }
                }

                @Override
                protected void onError(ErrorInfo error) {
                    AppLog.log("WatcherCountLoader", "count not loaded: " + error);
                }
            });
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public WatcherCountLoader(String videoId) {
        this.videoId = videoId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // Removing a pending run first keeps a second start from running two polling loops side by
        // side.
        handler.removeCallbacks(load);
        load.run();
    }

    public void stop() {
        handler.removeCallbacks(load);
        if (call != null) {
            call.cancel();
        }
    }

    public void release() {
        stop();
        callback = null;
    }
}
