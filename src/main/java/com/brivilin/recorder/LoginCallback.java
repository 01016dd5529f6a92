package com.brivilin.recorder;

/**
 * Outcome of a LoginManager login or channel choice. Codes 1001 and 1005 mean login is required
 * (no account to sign in) and login was cancelled.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
