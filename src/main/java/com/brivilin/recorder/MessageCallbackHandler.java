package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

/** Hands the message client's events to the callback on the main thread. */
public class MessageCallbackHandler extends Handler {

    public MessageCallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
