/*
 * Keeps a per-app share count, keyed by package name, in the private "sp_share_stats" preferences.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the shares made to each app. */
public class ShareStats {
    public static void onAppShared(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("sp_share_stats", Context.MODE_PRIVATE);
        // An app never shared reads 0, so its first share stores 1.
        prefs.edit().putInt(packageName, prefs.getInt(packageName, 0) + 1).apply();
    }
}
