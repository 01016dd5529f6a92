/*
 * Keeps the RTMP live flag under the key "active" in the private "live_status" preferences file,
 * through one shared instance per application context.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the user has RTMP live set up (a server saved). */
public class LiveStatusManager {

    private static LiveStatusManager instance;
    private final Context app;
    private final SharedPreferences prefs;

    private LiveStatusManager(Context context) {
        app = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("live_status", Context.MODE_PRIVATE);
    }

    public static synchronized LiveStatusManager getInstance(Context context) {
        // A new instance is made on first use or when the caller's application context differs
        // from the cached one; otherwise the cached instance is returned.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LiveStatusManager(context);
        }
        return instance;
    }

    public void setActive(boolean active) {
        prefs.edit().putBoolean("active", active).apply();
    }
}
