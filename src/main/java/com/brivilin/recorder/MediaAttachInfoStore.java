package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that keep, per media file, where it came from (the attach info: class name,
 * package name and app name of the app it was shared with or taken in), under prefix + path.
 * Changes between beginEdit and endEdit are written together.
 */
public class MediaAttachInfoStore {
    private static MediaAttachInfoStore instance;

    private final SharedPreferences prefs;
    private SharedPreferences.Editor batch;

    public static synchronized MediaAttachInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new MediaAttachInfoStore(context.getApplicationContext());
        }
        return instance;
    }

    private MediaAttachInfoStore(Context context) {
        prefs = context.getSharedPreferences("sp_media_attach_info", Context.MODE_PRIVATE);
    }

    public void beginEdit() {
        batch = prefs.edit();
    }

    public void endEdit() {
        if (batch != null) {
            batch.apply();
            batch = null;
        }
    }

    public void removeAttachInfo(String path, String keyPrefix) {
        SharedPreferences.Editor editor = batch != null ? batch : prefs.edit();
        editor.remove(keyPrefix + path);
        if (batch == null) {
            editor.apply();
        }
    }

    /** Gives dstPath the value srcPath has under the prefix, if it has one. */
    public void copyAttachInfo(String srcPath, String dstPath, String keyPrefix) {
        String value = prefs.getString(keyPrefix + srcPath, null);
        if (value != null) {
            SharedPreferences.Editor editor = batch != null ? batch : prefs.edit();
            editor.putString(keyPrefix + dstPath, value);
            if (batch == null) {
                editor.apply();
            }
        }
    }
}
