package com.brivilin.recorder;

import java.util.LinkedList;
import java.util.List;

/** What LiveChatManager tells the watch page: loaded messages, and the outcome of a send or delete. */
public interface LiveChatCallback {
    void onLoadFailed();

    /** messages: the whole chat; newMessages: those that arrived since the previous load. */
    void onMessagesLoaded(LinkedList<LiveMessages.Message> messages, List<LiveMessages.Message> newMessages);

    void onDeleteSuccess();

    void onDeleteFailed();

    void onSendFailed(String src);

    void onSendSuccess(String src);
}
