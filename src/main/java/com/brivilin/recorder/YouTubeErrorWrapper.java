/*
 * Reads a YouTubeJsonResponseException's error details without null checks at the call site.
 * Missing details give code 0, and a null message and reason. The reason always comes from the
 * first entry of the errors list.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.main.live.platforms.youtube.exception.YouTubeJsonError;
import com.brivilin.screen.recorder.main.live.platforms.youtube.exception.YouTubeJsonResponseException;

import java.util.List;

public class YouTubeErrorWrapper {

    private YouTubeJsonResponseException exception;
    private YouTubeJsonError errorDetails;
    private YouTubeJsonError.ErrorInfo errorInfo;

    public YouTubeErrorWrapper(YouTubeJsonResponseException exception) {
        this.exception = exception;
        // Details are read once here; later accessors only use this reference.
        this.errorDetails = this.exception.getErrorDetails();
    }

    public int getCode() {
        return errorDetails != null ? errorDetails.getCode() : 0;
    }

    public String getMessage() {
        return errorDetails != null ? errorDetails.getMessage() : null;
    }

    public String getReason() {
        if (errorDetails != null) {
            List<YouTubeJsonError.ErrorInfo> list = errorDetails.getErrors();
            if (list != null && list.size() > 0) {
                // Each call overwrites errorInfo with the first entry; later entries are never
                // read.
                errorInfo = list.get(0);
                return errorInfo != null ? errorInfo.getReason() : null;
            }
        }
        return null;
    }
}
