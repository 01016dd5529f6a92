package com.brivilin.recorder;

import android.content.Context;

import com.google.gson.Gson;

/** Keeps the promotion selected for live pauses; its ad id is ReceiveAdConfig's selected ad. */
public class ShowtimeTracker {

    public static void save(Context context, ShareAdInfo info) {
        context.getSharedPreferences(ReceiveAdConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putLong("selected_ad_id", info.adId)
                .putString("selected_ad", new Gson().toJson(info))
                .apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(ReceiveAdConfig.PREFS, Context.MODE_PRIVATE).edit()
                .remove("selected_ad_id").remove("selected_ad").apply();
    }
}
