package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's live, donation, goal and alert settings and the app-server account, kept in the
 * "account_store" preferences. getInstance does not touch the context, so it may be called before
 * an activity is created; the preferences are opened on first use.
 */
public class AccountStore {

    private static AccountStore instance;

    private final Context context;

    private AccountStore(Context context) {
        this.context = context;
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getApplicationContext().getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    // ---- live feed ----

    /**
     * The signed-in user's YouTube channel id. A signed-in account is its channel here, so the
     * id is the account's; fromCache (whether a stored id may be used) changes nothing.
     */
    public String getChannelId(boolean fromCache) {
        return AccountManager.getInstance(context).getAccountId();
    }
}
