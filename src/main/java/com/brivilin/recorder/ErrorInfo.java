package com.brivilin.recorder;

/** What a web API said when it refused a request. */
public class ErrorInfo {

    public final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return String.valueOf(message);
    }
}
