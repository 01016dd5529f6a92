package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in Twitch account and its live choices, kept in the "twitch_account" preferences:
 * name, id, token, whether Twitch live is on, the channel id and the game.
 */
public class TwitchAccountManager {

    static final String PREFS = "twitch_account";

    private static TwitchAccountManager instance;
    private final Context app;

    private TwitchAccountManager(Context context) {
        app = context.getApplicationContext();
    }

    public static synchronized TwitchAccountManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new TwitchAccountManager(context);
        }
        return instance;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAccountName() {
        return prefs().getString("name", "");
    }

    String getUserId() {
        return prefs().getString("id", null);
    }

    String getToken() {
        return prefs().getString("token", null);
    }

    public void setChannelId(String channelId) {
        prefs().edit().putString("channel_id", channelId).apply();
    }

    /** The game the live is played in, stored as GameInfoConverter writes it; null for none. */
    public String getGameData() {
        return prefs().getString("game", null);
    }

    public void setGame(String game) {
        prefs().edit().putString("game", game).apply();
    }

    public String getChannelId() {
        return prefs().getString("channel_id", null);
    }
}
