package com.brivilin.recorder;

import android.content.Context;

/** The Rush Gaming app, which can sync the live. */
public class RushGamingUtils {

    /** Sync is offered when the app is installed or can be got from Google Play. */
    public static boolean isSyncAvailable(Context context) {
        return AppStoreHelper.isAppInstalled(context, "tv.live.gaming.rush") || AppStoreHelper.isAvailable(context);
    }
}
