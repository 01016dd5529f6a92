/*
 * Holds the "error" object of a YouTube API reply: a code, a message and a list of reasons.
 * toString joins them for logs.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.exception;

import java.util.List;

/** The "error" member of a YouTube API reply: {"code":..,"message":..,"errors":[{"reason":..}]}. */
public class YouTubeJsonError {
    private int code;
    private String message;
    private List<ErrorInfo> errors;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ErrorInfo> getErrors() {
        // Errors has no setter, so it gets a value only from a reader that sets fields directly;
        // otherwise it is null.
        return errors;
    }

    @Override
    public String toString() {
        // Example: code 403, message m and reasons a and b print as {code=403, message=m,
        // errors=[a, b]}; a null list prints errors=null.
        return "{code=" + code + ", message=" + message + ", errors=" + errors + "}";
    }

    public static class ErrorInfo {
        private String reason;

        public String getReason() {
            return reason;
        }

        @Override
        public String toString() {
            return reason;
        }
    }
}
