package com.brivilin.recorder;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stand-in for the Facebook and Twitch sign-in flows (their SDK and OAuth pages; not rebuilt).
 * Signing in takes the account named by the system properties recorder.&lt;platform&gt;.name,
 * .id and .token and keeps it in the platform's account preferences; without them the sign-in
 * fails. Signing out (setEnabled(false)) keeps the account but turns the platform's live off.
 */
class PlatformLogin {

    private final String platform;
    private final SharedPreferences prefs;

    PlatformLogin(String platform, SharedPreferences prefs) {
        this.platform = platform;
        this.prefs = prefs;
    }

    void login(LoginCallback callback) {
        String name = System.getProperty("recorder." + platform + ".name");
        String id = System.getProperty("recorder." + platform + ".id");
        String token = System.getProperty("recorder." + platform + ".token");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onFailure(1001, "No " + platform + " account to sign in");
            }
            return;
        }
        prefs.edit().putString("name", name).putString("id", TextUtils.isEmpty(id) ? name : id)
                .putString("token", token).putBoolean("enabled", true).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    boolean isLoggedIn() {
        return prefs.getBoolean("enabled", false) && !TextUtils.isEmpty(prefs.getString("token", null));
    }

    /** false drops the token: the account must sign in again. */
    void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            prefs.edit().remove("token").apply();
        }
    }

    void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }
}
