package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in Facebook account and its live choices, kept in the "facebook_account"
 * preferences: name, id, token, whether Facebook live is on, the privacy and the audience (where
 * the live goes, as JSON).
 */
public class FacebookAccountManager {

    static final String PREFS = "facebook_account";

    private static FacebookAccountManager instance;
    private final Context app;

    private FacebookAccountManager(Context context) {
        app = context.getApplicationContext();
    }

    public static synchronized FacebookAccountManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new FacebookAccountManager(context);
        }
        return instance;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAccountName() {
        return prefs().getString("name", "");
    }

    String getToken() {
        return prefs().getString("token", null);
    }

    public void setPrivacy(String privacy) {
        prefs().edit().putString("privacy", privacy).apply();
    }

    public String getPrivacy() {
        return prefs().getString("privacy", "EVERYONE");
    }

    public String getAudience() {
        return prefs().getString("audience", LiveAccountResolver.getDefaultAudienceJson());
    }

    public void setAudience(String json) {
        prefs().edit().putString("audience", json).apply();
    }

    public void setShareUrl(String url) {
        prefs().edit().putString("share_url", url).apply();
    }
}
