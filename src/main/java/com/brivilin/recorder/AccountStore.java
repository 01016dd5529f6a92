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

    // Live (live helper)

    /** The live stream's audio volume, 0 when none is stored. */
    public float getLiveVolume() {
        return prefs().getFloat("live_volume", 0.0F);
    }

    public void setLiveVolume(float volume) {
        prefs().edit().putFloat("live_volume", volume).apply();
    }

    /** The user was asked to turn live streaming on for the YouTube channel. */
    public boolean isLiveEnablePrompted() {
        return prefs().getBoolean("live_enable_prompted", false);
    }

    public void setLiveEnablePrompted(boolean prompted) {
        prefs().edit().putBoolean("live_enable_prompted", prompted).apply();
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
