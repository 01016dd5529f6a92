/*
 * Asks the ConnectivityManager for the active network and turns its state into simple answers.
 * NetworkMonitor.checkNow uses isNetworkAvailable and getNetworkType to choose between
 * disconnected, mobile and Wi-Fi. With no connectivity service or no active network, every check
 * reports none.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state checks. */
public class NetworkUtils {

    /**
     * The app's own codes, not ConnectivityManager's; getNetworkType maps onto these.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ETHERNET = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_MOBILE = 4;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, false);
    }

    /**
     * Whether there is a network. With connectedOnly, a network still connecting does not count.
     */
    public static boolean isNetworkAvailable(Context context, boolean connectedOnly) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return false;
        }
        return connectedOnly ? info.isConnected() : info.isConnectedOrConnecting();
    }

    /** TYPE_NONE, TYPE_WIFI, TYPE_ETHERNET, TYPE_MOBILE (4) or TYPE_OTHER. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting counts, matching the default of isNetworkAvailable.
        if (info == null || !info.isConnectedOrConnecting()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Any type other than Wi-Fi, Ethernet and mobile ends up here.
            default:
                return TYPE_OTHER;
        }
    }
}
