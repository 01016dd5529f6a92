/*
 * A shared instance forwards the signed-in question to AccountManager's isSignedIn for the given
 * context.
 */
package com.brivilin.recorder;

import android.content.Context;

/** The Google sign-in state, as AccountManager keeps it. */
public class YoutubeAccountManager {

    private static final YoutubeAccountManager INSTANCE = new YoutubeAccountManager();

    public static YoutubeAccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isSignedIn(Context context) {
        return AccountManager.getInstance(context).isSignedIn();
    }
}
