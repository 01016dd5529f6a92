package com.brivilin.recorder;

import org.json.JSONException;
import org.json.JSONObject;

/** A Twitch game and its stored form (JSON {id, name}). */
public class GameInfoConverter {

    /** null for no stored game or an unreadable one. */
    public static GameInfo convert(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(stored);
            GameInfo game = new GameInfo();
            game.id = o.optString("id", null);
            game.name = o.getString("name");
            return game;
        } catch (JSONException e) {
            return null;
        }
    }

    /** null for no game. */
    public static String convert(GameInfo game) {
        if (game == null) {
            return null;
        }
        try {
            return new JSONObject().put("id", game.id).put("name", game.name).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
