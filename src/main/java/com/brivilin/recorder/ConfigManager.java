package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** The remote config values last received, by id (JSON text); null for an id never received. */
public class ConfigManager {
    private static ConfigManager instance;
    private final SharedPreferences prefs;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences("sp_remote_config", Context.MODE_PRIVATE);
    }

    public String getConfig(int id) {
        return prefs.getString("config_" + id, null);
    }
}
