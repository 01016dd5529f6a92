package com.brivilin.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's one Retrofit instance. The server base URL is the string resource api_base_url;
 * the system property recorder.api.base, else the same key in the "server" preferences, overrides it (tests and the start command point it at the
 * stand-in server). Callbacks are delivered on the main thread.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "recorder.api.base";

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Rebuilt when the base URL setting changes, so a test can switch servers between runs.
     */
    private static synchronized Retrofit getRetrofit() {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        Context context = RecorderRecorderApplication.getInstance();
        if (url == null || url.isEmpty()) {
            url = context.getSharedPreferences("server", Context.MODE_PRIVATE).getString(BASE_URL_PROPERTY, null);
        }
        if (url == null || url.isEmpty()) {
            url = context.getString(R.string.api_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
