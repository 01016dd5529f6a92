/*
 * Wraps the token and account name that FacebookAccountManager keeps in a Facebook SDK AccessToken
 * that lists publish_video as its only permission.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Collections;
import java.util.Date;

/** The Graph API token of the signed-in Facebook account, for a live's requests. */
public class StreamConfigFactory {

    public static AccessToken create(LiveStreamSettings settings) {
        FacebookAccountManager account = FacebookAccountManager.getInstance(RecorderRecorderApplication.getInstance());
        // "recorder" fills the application id and the account name the user id; the expiry dates
        // are null and the refresh time is now.
        return new AccessToken(account.getToken(), "recorder", account.getAccountName(),
                Collections.singletonList("publish_video"), Collections.emptyList(), AccessTokenSource.NONE,
                null, new Date(), null);
    }
}
