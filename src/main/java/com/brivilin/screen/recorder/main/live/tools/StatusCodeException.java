/*
 * IOException subclass that keeps the HTTP status code so callers can branch on it; @Keep keeps
 * shrinkers from removing or renaming it.
 */
package com.brivilin.screen.recorder.main.live.tools;

import android.support.annotation.Keep;

import java.io.IOException;

@Keep
public class StatusCodeException extends IOException {

    private int mStatusCode;

    public StatusCodeException(int statusCode, String msg) {
        // For status 404 with msg "Not Found", the message reads "status error: 404: Not Found".
        super("status error: " + statusCode + ": " + msg);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
