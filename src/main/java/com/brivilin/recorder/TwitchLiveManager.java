/*
 * Keeps no state of its own: each call builds a fresh PlatformLogin keyed "twitch" over the Twitch
 * account preferences. Because of that, separate instances all work on the same preferences.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Signs the Twitch account in and out for live (see PlatformLogin). */
public class TwitchLiveManager {

    public static TwitchLiveManager getInstance() {
        // A new object is made on each call, so no instance needs to be kept.
        return new TwitchLiveManager();
    }

    private PlatformLogin login() {
        return new PlatformLogin("twitch", TwitchAccountManager.getInstance(RecorderRecorderApplication.getInstance()).prefs());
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
