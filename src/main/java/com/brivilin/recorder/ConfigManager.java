package com.brivilin.recorder;

import android.content.Context;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The app's remote config: numbered entries (JSON text) served by the backend at config/{id}
 * (11: intro and outro templates). getConfig asks the server and waits, so it is called off the
 * main thread.
 */
public class ConfigManager {
    interface ConfigService {
        @GET("config/{id}")
        Call<ResponseBody> getConfig(@Path("id") int id);
    }

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** The entry's text, or null when the server has none or cannot be reached. */
    public String getConfig(int id) {
        try {
            Response<ResponseBody> response = ApiClient.create(ConfigService.class).getConfig(id).execute();
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            AppLog.warn("ConfigManager", "config " + id + ": " + e);
            return null;
        }
    }
}
