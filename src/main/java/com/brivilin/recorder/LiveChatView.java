/*
 * A ScrollView around a vertical LinearLayout that is rebuilt from scratch on each call.
 * showMessages replaces every line with one TextView per message, and showEmpty and
 * showUnavailable replace them with a single note. Only lines whose user id matches the signed-in
 * user get a long-press handler, which hands the message to the delete listener.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.LinkedList;

/**
 * The watch page's live chat: one line per message ("name: text"), or a note that the chat is
 * empty or unavailable. A long press on one of the user's own messages asks to delete it.
 */
public class LiveChatView extends ScrollView {

    public interface OnChatItemDeleteListener {
        void onItemDelete(LiveMessages.Message item);
    }

    private final LinearLayout list;
    private OnChatItemDeleteListener deleteListener;

    public LiveChatView(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds one direct child, so all lines go into this layout instead.
        addView(list);
    }

    public void setOnChatItemItemDeleteListener(OnChatItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void showUnavailable() {
        showNote(R.string.screenrec_live_chat_unavailable);
    }

    public void showEmpty() {
        showNote(R.string.screenrec_live_chat_empty);
    }

    public void showMessages(LinkedList<LiveMessages.Message> messages) {
        // Clears any note or earlier lines, so each call shows exactly the list given.
        list.removeAllViews();
        String me = AccountManager.getInstance(getContext()).getUserId();
        for (final LiveMessages.Message message : messages) {
            TextView line = line(message.getUserName() + ": " + message.getMessage());
            // A null or empty signed-in id makes no line deletable, even messages whose user id is
            // also empty.
            if (!TextUtils.isEmpty(me) && me.equals(message.getUserId())) {
                line.setOnLongClickListener(v -> {
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(message);
                    }
                    // Returning true consumes the long press even when no listener is set.
                    return true;
                });
            }
            list.addView(line);
        }
    }

    private void showNote(int text) {
        list.removeAllViews();
        list.addView(line(getContext().getString(text)));
    }

    private TextView line(String text) {
        TextView view = new TextView(getContext());
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 12, 24, 12);
        view.setText(text);
        return view;
    }
}
