/*
 * Holds one chat id and one callback, and polls the feed server's message list on a main-thread
 * Handler while started. Each successful load hands the callback the full list plus the messages
 * whose ids were not seen before. A send or delete that succeeds triggers an extra load, so the
 * change shows without waiting for the next poll. setLiveChatId and setCallback belong before
 * start(). release() stops polling and drops the callback, so responses that arrive later are
 * ignored.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

/**
 * A live stream's chat on the feed server: loads the messages when started and every 5 seconds
 * while started, sends the signed-in user's messages and deletes them.
 */
public class LiveChatManager {

    private static final long POLL_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the id of every message reported so far. It is never cleared, so a message counts as
     * new only once in this manager's life, across stop and start.
     */
    private final Set<String> seen = new HashSet<>();
    private String liveChatId;
    private LiveChatCallback callback;
    private boolean started;
    /**
     * Each run loads once and posts itself again, so the chain repeats every POLL_MS until stop()
     * removes it. It does not wait for the previous load to finish.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, POLL_MS);
        }
    };

    public void setLiveChatId(String liveChatId) {
        this.liveChatId = liveChatId;
    }

    public void setCallback(LiveChatCallback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
        // Removing any pending run first keeps a second start() from leaving two chains, which
        // would load twice as often.
        handler.removeCallbacks(poll);
        // Runs the first load at once on the calling thread, not after the delay.
        poll.run();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(poll);
    }

    public void release() {
        stop();
        callback = null;
    }

    private void load() {
        service().getChatMessages(liveChatId).enqueue(new FeedCallback<List<LiveMessages.Message>>() {
            @Override
            protected void onSuccess(List<LiveMessages.Message> body) {
                // A response that arrives after stop() or release() is dropped without touching
                // seen, so its messages still count as new on a later load.
                if (callback == null || !started) {
                    return;
                }
                List<LiveMessages.Message> newMessages = new ArrayList<>();
                for (LiveMessages.Message message : body) {
                    // add returns false for an id already in seen; e.g. loads of [a,b] then
                    // [a,b,c] report newMessages [c] the second time.
                    if (seen.add(message.getId())) {
                        newMessages.add(message);
                    }
                }
                // The callback gets a new LinkedList with the same messages, so it can change the
                // list without touching the response's list.
                callback.onMessagesLoaded(new LinkedList<>(body), newMessages);
            }

            @Override
            protected void onError(ErrorInfo error) {
                if (callback != null && started) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    /** Sends as the signed-in user; src says where it was typed ("page" or "player"). */
    public void sendMessage(Context context, String text, final String src) {
        AccountManager account = AccountManager.getInstance(context);
        service().sendChatMessage(liveChatId, account.getUserId(), account.getUserName(), text)
                .enqueue(new FeedCallback<LiveMessages.Message>() {
                    @Override
                    protected void onSuccess(LiveMessages.Message body) {
                        // Send and delete results are reported even while stopped, as long as a
                        // callback is set; the follow-up load is then dropped by its own started
                        // check.
                        if (callback != null) {
                            callback.onSendSuccess(src);
                            load();
                        }
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onSendFailed(src);
                        }
                    }
                });
    }

    public void deleteMessage(LiveMessages.Message message) {
        // No Context is passed in here, so the application instance is used to find the signed-in
        // user the server checks the delete against.
        String userId = AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId();
        service().deleteChatMessage(liveChatId, message.getId(), userId).enqueue(new FeedCallback<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody body) {
                if (callback != null) {
                    callback.onDeleteSuccess();
                    load();
                }
            }

            @Override
            protected void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onDeleteFailed();
                }
            }
        });
    }

    private static FeedService service() {
        return ApiClient.create(FeedService.class);
    }
}
