/*
 * Turns an HTTP error response into a YouTubeJsonError and carries it as a checked exception.
 * parseError reads the body, maps its "error" member with Gson, and otherwise falls back to an
 * error holding the HTTP status and a marker message. The constructor uses the details' toString
 * as the exception message.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.exception;

import com.brivilin.recorder.AppConfig;
import okhttp3.ResponseBody;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class YouTubeJsonResponseException extends Exception {
    private static final String ERROR = "error";
    private static final String ERROR_NULL = "NullError";
    private static final String ERROR_UNPARSE = "UnParseError";

    private YouTubeJsonError mErrorDetails;

    public static YouTubeJsonError parseError(int status, ResponseBody body) {
        YouTubeJsonError error;
        try {
            // OkHttp response bodies can be read only once, so the caller cannot read this body
            // again after parseError.
            String str = body.string();
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(str).getAsJsonObject();
            error = new Gson().fromJson(element.get(ERROR), YouTubeJsonError.class);
            // Gson returns null when the "error" member is absent. For example, status 403 with
            // body {} yields an error with code 403 and message UnParseError.
            if (error == null) {
                error = newJsonError(status, ERROR_UNPARSE);
            }
        } catch (NullPointerException e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            error = newJsonError(status, ERROR_NULL);
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            error = newJsonError(status, ERROR_UNPARSE);
        }
        return error;
    }

    private static YouTubeJsonError newJsonError(int status, String message) {
        YouTubeJsonError error = new YouTubeJsonError();
        error.setCode(status);
        error.setMessage(message);
        return error;
    }

    /**
     * errorDetails must be non-null, because its toString becomes the exception message.
     */
    public YouTubeJsonResponseException(YouTubeJsonError errorDetails) {
        super(errorDetails.toString());
        mErrorDetails = errorDetails;
    }

    public YouTubeJsonError getErrorDetails() {
        return mErrorDetails;
    }
}
