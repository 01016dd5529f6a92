package com.brivilin.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells a screen which network it is on: mobile, Wi-Fi or none. checkNow answers at once;
 * after register, each connectivity change is told while the monitor is active.
 */
public abstract class NetworkMonitor {

    private boolean active;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active) {
                checkNow(context);
            }
        }
    };

    protected abstract void onMobileConnected();

    protected abstract void onWifiConnected();

    protected abstract void onDisconnected();

    public void register(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void checkNow(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onDisconnected();
        } else if (NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_MOBILE) {
            onMobileConnected();
        } else {
            onWifiConnected();
        }
    }
}
