/*
 * Each call builds a new PlatformLogin named "facebook" over the "facebook_account" preferences,
 * so this class keeps no state of its own between calls.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Signs the Facebook account in and out for live (see PlatformLogin). */
public class FacebookLiveManager {

    public static FacebookLiveManager getInstance() {
        // Returns a new object on each call; the instances hold nothing, so any one serves.
        return new FacebookLiveManager();
    }

    private PlatformLogin login() {
        return new PlatformLogin("facebook", FacebookAccountManager.getInstance(RecorderRecorderApplication.getInstance()).prefs());
    }

    public void login(LoginCallback callback) {
        login().login(callback);
    }

    public boolean isLoggedIn() {
        return login().isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        login().setLoggedIn(loggedIn);
    }

    public void setEnabled(boolean enabled) {
        login().setEnabled(enabled);
    }
}
