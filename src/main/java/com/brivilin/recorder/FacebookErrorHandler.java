/*
 * Sends a Graph API error to exactly one callback method, testing in a fixed order: lost
 * connection, then recoverable login, then a bare exception with code 0, then the numeric code.
 */
package com.brivilin.recorder;

import com.facebook.FacebookRequestError;

/** Sorts a Graph API error by what the user can do about it. */
public class FacebookErrorHandler {

    public interface Callback {
        void onAuthorizationRequired();

        void onException(Exception e);

        void onErrorCode(int errorCode);

        void onConnectionFailed();
    }

    public static void handle(FacebookRequestError error, Callback callback) {
        // FacebookLiveApi builds code -1 when no answer came, so this is tested before the
        // category.
        if (error.getErrorCode() == -1) {
            callback.onConnectionFailed();
        } else if (error.getCategory() == FacebookRequestError.Category.LOGIN_RECOVERABLE) {
            callback.onAuthorizationRequired();
        } else if (error.getException() != null && error.getErrorCode() == 0) {
            callback.onException(error.getException());
        } else {
            callback.onErrorCode(error.getErrorCode());
        }
    }
}
