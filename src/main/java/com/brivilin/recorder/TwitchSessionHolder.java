/*
 * Both values are read from the twitch_account preferences through the application instance, and
 * each is null until it has been stored.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** The signed-in Twitch user. */
public class TwitchSessionHolder {

    /** The signed-in user's token. */
    public static String getSession() {
        return TwitchAccountManager.getInstance(RecorderRecorderApplication.getInstance()).getToken();
    }

    public static String getUserId() {
        return TwitchAccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId();
    }
}
