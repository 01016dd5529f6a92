package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-file "attach info" (the app a picture was taken in), stored under a prefix plus the file
 * path. Changes between beginEdit and endEdit are written together.
 */
public class PreferenceStore2 {
    private static PreferenceStore2 instance;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor batch;

    private PreferenceStore2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("attach_info", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore2 getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore2(context);
        }
        return instance;
    }

    public synchronized void beginEdit() {
        batch = prefs.edit();
    }

    public synchronized void endEdit() {
        if (batch != null) {
            batch.apply();
            batch = null;
        }
    }

    /** Gives dstPath the value srcPath has under the prefix, if it has one. */
    public synchronized void copyAttachInfo(String srcPath, String dstPath, String keyPrefix) {
        String value = prefs.getString(keyPrefix + srcPath, null);
        if (value != null) {
            write(editor().putString(keyPrefix + dstPath, value));
        }
    }

    public synchronized void removeAttachInfo(String path, String keyPrefix) {
        write(editor().remove(keyPrefix + path));
    }

    private SharedPreferences.Editor editor() {
        return batch != null ? batch : prefs.edit();
    }

    private void write(SharedPreferences.Editor editor) {
        if (editor != batch) {
            editor.apply();
        }
    }
}
