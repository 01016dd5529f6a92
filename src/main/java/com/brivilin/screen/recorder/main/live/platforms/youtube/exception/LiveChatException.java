/*
 * Checked exception carrying no extra state, with a no-argument constructor and a
 * message-plus-cause constructor.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.exception;

public class LiveChatException extends Exception {

    public LiveChatException() {
        super();
    }

    public LiveChatException(String message, Throwable cause) {
        super(message, cause);
    }
}
