package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

/**
 * Stands in for the Google/YouTube sign-in service, which is not rebuilt here. login() signs in
 * the account given by a setting: the system properties recorder.account.name,
 * recorder.account.id and recorder.account.token, or else the same keys in the "sign_in"
 * preferences. The account is saved in AccountManager; logout() clears it. Callbacks are told
 * the outcome at once, and open pages by the local broadcast action_youtube_login.
 */
public class LoginManager {

    /** No account is set up to sign in. */
    private static final int ERROR_LOGIN_REQUIRED = 1001;

    private static LoginManager instance;

    private final Context context;
    private boolean loggingIn;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context (each Robolectric test has one) gets a new instance.
        if (instance == null || instance.context != appContext) {
            instance = new LoginManager(appContext);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance(context).isLoggedIn();
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /** An account was signed in before, whether or not its token is still valid. */
    public boolean hasAccount() {
        return AccountManager.getInstance(context).isSignedIn();
    }

    public boolean isTokenValid() {
        return !TextUtils.isEmpty(AccountManager.getInstance(context).getToken());
    }

    /**
     * Signs in the configured account and saves it. Without a configured name and token the
     * login fails with 1001. The callback may be null.
     */
    public void login(LoginCallback callback) {
        loggingIn = true;
        String name = getSetting("recorder.account.name");
        String id = getSetting("recorder.account.id");
        String token = getSetting("recorder.account.token");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)) {
            loggingIn = false;
            if (callback != null) {
                callback.onFailure(ERROR_LOGIN_REQUIRED, "No account to sign in");
            }
            return;
        }
        // An account without its own id is known by its name.
        AccountManager.getInstance(context).saveAccount(name, TextUtils.isEmpty(id) ? name : id, token);
        loggingIn = false;
        tellPages(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Changes the channel: the account the setting names now is signed in in place of the
     * current one.
     */
    public void selectChannel(LoginCallback callback) {
        login(callback);
    }

    public void logout() {
        AccountManager.getInstance(context).logout();
        tellPages(false);
    }

    /** The watch and channel pages reload their subscribe state on this broadcast. */
    private void tellPages(boolean loggedIn) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("action_youtube_login").putExtra("extra_youtube_login", loggedIn));
    }

    /** The system property wins over the stored preference. */
    private String getSetting(String key) {
        String value = System.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            value = context.getSharedPreferences("sign_in", Context.MODE_PRIVATE).getString(key, null);
        }
        return value;
    }
}
