package com.brivilin.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches for the system dialogs being closed (Home or Recents pressed) while a permission
 * request is open, and tells the callback; a callback that returns true is done watching.
 */
public class PermissionWatcher {

    public interface WatcherCallback {
        boolean onTriggered();
    }

    private static final Map<String, BroadcastReceiver> receivers = new HashMap<>();
    private static final Map<String, Context> contexts = new HashMap<>();

    public static void start(final Context context, final String key, final WatcherCallback callback) {
        stop(context, key);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (callback.onTriggered()) {
                    stop(context, key);
                }
            }
        };
        receivers.put(key, receiver);
        contexts.put(key, context.getApplicationContext());
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void stop(Context context, String key) {
        BroadcastReceiver receiver = receivers.remove(key);
        if (receiver != null) {
            // Unregistered where it was registered.
            contexts.remove(key).unregisterReceiver(receiver);
        }
    }
}
