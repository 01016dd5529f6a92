/*
 * Fetches a video's comments by id and rebuilds a vertical list of text lines inside the scroll
 * view. A tapped line records its author as the reply target and tells the callback. sendComment
 * posts to the same video id, so loadComments must run first to set it. A successful post clears
 * the target and reloads the list.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

/**
 * Comments on a (not live) video from the feed server, one line each; a tap on a comment starts a
 * reply to its author, and sendComment posts as the signed-in user (a reply names the author).
 */
public class PlaybackCommentView extends ScrollView {

    public interface Callback {
        void onReply(String name);

        void onSendSuccess();

        void onSendFailed();
    }

    /**
     * The only child of the scroll view; every shown line is added here.
     */
    private final LinearLayout list;
    private Callback callback;
    private String videoId;
    /**
     * Author of the last tapped comment; null means a plain comment. It is cleared only after a
     * successful send.
     */
    private String replyTo;
    /**
     * Once set it stays set, so every later rebuild of the list puts the login notice back.
     */
    private boolean loginRequired;

    public PlaybackCommentView(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public void setOnPlaybackCommentCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadComments(String videoId) {
        this.videoId = videoId;
        ApiClient.create(FeedService.class).getComments(videoId)
                .enqueue(new FeedCallback<List<LiveMessages.Message>>() {
                    @Override
                    protected void onSuccess(List<LiveMessages.Message> body) {
                        showComments(body);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        // A failed load replaces the whole list with one failure line, and the
                        // login notice is not added back.
                        list.removeAllViews();
                        list.addView(line(getContext().getString(R.string.screenrec_fail_to_load)));
                    }
                });
    }

    private void showComments(List<LiveMessages.Message> comments) {
        // removeAllViews also drops the notice that showLoginRequired inserted, which is why it is
        // re-added just below.
        list.removeAllViews();
        if (loginRequired) {
            list.addView(line(getContext().getString(R.string.screenrec_need_log_in_to_comment)));
        }
        for (final LiveMessages.Message comment : comments) {
            TextView line = line(comment.getUserName() + ": " + comment.getMessage());
            line.setOnClickListener(v -> {
                // Tapping a second comment replaces the first target; only the latest author is
                // replied to.
                replyTo = comment.getUserName();
                if (callback != null) {
                    callback.onReply(replyTo);
                }
            });
            list.addView(line);
        }
    }

    public void showLoginRequired() {
        loginRequired = true;
        // Index 0 puts the notice above any comments already shown, without waiting for a reload.
        list.addView(line(getContext().getString(R.string.screenrec_need_log_in_to_comment)), 0);
    }

    public boolean isReplying() {
        return replyTo != null;
    }

    public void sendComment(String text) {
        AccountManager account = AccountManager.getInstance(getContext());
        // A reply gets the author's name in front, e.g. replyTo "Ann" and text "hi" become "@Ann
        // hi".
        String comment = replyTo == null ? text : "@" + replyTo + " " + text;
        ApiClient.create(FeedService.class).sendComment(videoId, account.getUserId(), account.getUserName(), comment)
                .enqueue(new FeedCallback<LiveMessages.Message>() {
                    @Override
                    protected void onSuccess(LiveMessages.Message body) {
                        // On failure replyTo is kept, so resending the same text is still a reply.
                        replyTo = null;
                        if (callback != null) {
                            callback.onSendSuccess();
                        }
                        // Reloads the same video so the new comment appears in the list.
                        loadComments(videoId);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onSendFailed();
                        }
                    }
                });
    }

    private TextView line(String text) {
        TextView view = new TextView(getContext());
        // setPadding takes pixels, so the spacing differs with screen density.
        view.setPadding(24, 12, 24, 12);
        view.setText(text);
        return view;
    }
}
