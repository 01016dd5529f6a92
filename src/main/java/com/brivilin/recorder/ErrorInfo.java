package com.brivilin.recorder;

/** Why a request failed: the HTTP code (-1 when no answer came) and a message. */
public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + code + ", " + message + "}";
    }
}
