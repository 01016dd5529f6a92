/*
 * Stores the last time each share target was used, keyed by slot and activity class name in one
 * private preferences file, through a lazily created process-wide instance.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** When each share target (activity class) was last used, per slot (0 video, 4 GIF). */
public class ShareHistory {
    private static ShareHistory instance;
    private final SharedPreferences prefs;

    public static synchronized ShareHistory getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHistory(context.getApplicationContext());
        }
        return instance;
    }

    private ShareHistory(Context context) {
        prefs = context.getSharedPreferences("sp_share_history", Context.MODE_PRIVATE);
    }

    public long getLastShareTime(String className, int slot) {
        // The key is the slot, "_", then the class name, so slot 4 and "ShareActivity" give
        // "4_ShareActivity". A target never used returns 0, below any real time.
        return prefs.getLong(slot + "_" + className, 0L);
    }

    public void setLastShareTime(String className, int slot, long time) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value in memory.
        prefs.edit().putLong(slot + "_" + className, time).apply();
    }
}
