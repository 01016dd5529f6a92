/*
 * Checks how YouTubeJsonResponseException.parseError turns an HTTP status and a response body into
 * a YouTubeJsonError. A JSON body with an error member gives that member's code, message and
 * per-error reasons. A null body, a non-JSON body, or JSON without that member gives an error
 * carrying the passed status and a marker message. The exception built from an error uses the
 * error's toString() as its message.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.exception;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

public class YouTubeJsonResponseExceptionTest {

    /**
     * Wraps text as a JSON-typed OkHttp body, the form parseError takes from a response.
     */
    private static ResponseBody body(String text) {
        return ResponseBody.create(MediaType.get("application/json"), text);
    }

    @Test
    public void parsesTheErrorMemberOfTheBody() {
        YouTubeJsonError error = YouTubeJsonResponseException.parseError(403, body(
                "{\"error\":{\"code\":403,\"message\":\"Forbidden\",\"errors\":[{\"reason\":\"liveStreamingNotEnabled\"}]}}"));
        assertEquals(403, error.getCode());
        assertEquals("Forbidden", error.getMessage());
        assertEquals("liveStreamingNotEnabled", error.getErrors().get(0).getReason());
        assertEquals(error.toString(), new YouTubeJsonResponseException(error).getMessage());
    }

    @Test
    public void nullAndUnreadableBodiesGiveTheStatusWithAMarker() {
        YouTubeJsonError nullError = YouTubeJsonResponseException.parseError(500, null);
        assertEquals(500, nullError.getCode());
        assertEquals("NullError", nullError.getMessage());

        YouTubeJsonError textError = YouTubeJsonResponseException.parseError(502, body("Bad gateway"));
        assertEquals(502, textError.getCode());
        assertEquals("UnParseError", textError.getMessage());
    }

    @Test
    public void aBodyWithoutAnErrorMemberGivesTheStatusWithAMarker() {
        YouTubeJsonError error = YouTubeJsonResponseException.parseError(503, body("{\"message\":\"Unavailable\"}"));
        assertEquals(503, error.getCode());
        assertEquals("UnParseError", error.getMessage());
        assertEquals(error.toString(), new YouTubeJsonResponseException(error).getMessage());
    }
}
