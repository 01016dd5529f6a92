package com.brivilin.recorder;

/**
 * Result callbacks of the app-server requests.
 */
public class ApiCallbacks {

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(String message);
    }
}
