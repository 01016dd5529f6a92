package com.brivilin.recorder;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's Volley request queue. Requests are made against ApiClient's base URL setting
 * (see url(String)) and cancelled by tag when their screen goes away.
 */
public class RequestManager {

    private static RequestManager instance;

    private final Context context;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        this.context = context;
        // Built as Volley.newRequestQueue builds it on current Android, without its Apache HTTP path.
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static synchronized RequestManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context (each Robolectric test has one) gets a new queue.
        if (instance == null || instance.context != appContext) {
            instance = new RequestManager(appContext);
        }
        return instance;
    }

    /** The full URL of a path on the server that the base URL setting names. */
    public static String url(String path) {
        return ApiClient.getBaseUrl() + path;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public void cancelAll(String tag) {
        queue.cancelAll(tag);
    }
}
