package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The remote config values last received, by id (JSON text); null for an id never received. The
 * backend serves them at config/{id} (11: intro and outro templates, 19: record-result extras).
 * Off the main thread getConfig first asks the server; on the main thread, which must not wait on
 * the network, it gives the kept value and asks the server in the background for next time.
 */
public class ConfigManager {
    interface ConfigService {
        @GET("config/{id}")
        Call<ResponseBody> getConfig(@Path("id") int id);
    }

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
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.runInBackground(() -> fetch(id));
        } else {
            fetch(id);
        }
        return prefs.getString("config_" + id, null);
    }

    /** Keeps the server's entry; an entry the server no longer has is dropped. */
    private void fetch(int id) {
        try {
            Response<ResponseBody> response = ApiClient.create(ConfigService.class).getConfig(id).execute();
            if (response.isSuccessful() && response.body() != null) {
                prefs.edit().putString("config_" + id, response.body().string()).commit();
            } else if (response.code() == 404) {
                prefs.edit().remove("config_" + id).commit();
            }
        } catch (IOException e) {
            AppLog.warn("ConfigManager", "config " + id + ": " + e);
        }
    }
}
