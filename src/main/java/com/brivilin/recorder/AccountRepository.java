/*
 * Keeps one instance per application context and makes a new one when the context changes. The
 * user LiveData is a single shared object, while each platform getter builds a fresh LiveData on
 * every call, so callers should keep the one they observe. Each LiveData reads its value when it
 * becomes active and then re-reads it on any change to its preferences file, until it becomes
 * inactive.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user as LiveData: null when signed out. It follows sign-in and sign-out while
 * observed, by watching the account preferences AccountManager keeps.
 */
public class AccountRepository {

    private static AccountRepository instance;

    private final Context context;
    private final UserInfoLiveData userInfo;

    private AccountRepository(Context context) {
        this.context = context;
        userInfo = new UserInfoLiveData();
    }

    public static synchronized AccountRepository getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AccountRepository(appContext);
        }
        return instance;
    }

    public LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    // Live platform accounts (live helper): null while that platform is signed out.

    public LiveData<LoginInfo> getYoutubeLogin() {
        // YouTube login follows the same "account" preferences that AccountManager writes.
        return new LoginInfoLiveData("account", () -> {
            AccountManager account = AccountManager.getInstance(context);
            // isLoggedIn needs a token as well as an account name, so a saved account whose token
            // is gone reads as null.
            return account.isLoggedIn() ? new LoginInfo(null, account.getUserName()) : null;
        });
    }

    public LiveData<LoginInfo> getFacebookLogin() {
        // The state is read from FacebookLiveManager, but a refresh is triggered only by changes
        // to FacebookAccountManager.PREFS.
        return new LoginInfoLiveData(FacebookAccountManager.PREFS, () -> FacebookLiveManager.getInstance().isLoggedIn()
                ? new LoginInfo(null, FacebookAccountManager.getInstance(context).getAccountName()) : null);
    }

    public LiveData<LoginInfo> getTwitchLogin() {
        return new LoginInfoLiveData(TwitchAccountManager.PREFS, () -> TwitchLiveManager.getInstance().isLoggedIn()
                ? new LoginInfo(null, TwitchAccountManager.getInstance(context).getAccountName()) : null);
    }

    private interface LoginReader {
        LoginInfo read();
    }

    /** Follows one platform's account preferences while observed. */
    private class LoginInfoLiveData extends LiveData<LoginInfo> {
        private final String prefsName;
        private final LoginReader reader;
        private final SharedPreferences.OnSharedPreferenceChangeListener listener;

        LoginInfoLiveData(String prefsName, LoginReader reader) {
            this.prefsName = prefsName;
            this.reader = reader;
            // Any key change re-reads the whole login, so changing one setting in the file also
            // sends the value again.
            listener = (prefs, key) -> setValue(reader.read());
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        @Override
        protected void onActive() {
            // The value is set before the listener is registered, so a new observer gets the
            // current state at once.
            setValue(reader.read());
            prefs().registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        protected void onInactive() {
            prefs().unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    private UserInfo readUserInfo() {
        AccountManager account = AccountManager.getInstance(context);
        if (!account.isLoggedIn()) {
            return null;
        }
        // Both the user name and the account name come from the same stored account name.
        return new UserInfo(null, account.getUserName(), account.getAccountName());
    }

    private class UserInfoLiveData extends LiveData<UserInfo> {
        // Kept here: SharedPreferences holds its listeners weakly.
        private final SharedPreferences.OnSharedPreferenceChangeListener listener =
                (prefs, key) -> setValue(readUserInfo());

        private SharedPreferences prefs() {
            return context.getSharedPreferences("account", Context.MODE_PRIVATE);
        }

        @Override
        protected void onActive() {
            setValue(readUserInfo());
            prefs().registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        protected void onInactive() {
            prefs().unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
