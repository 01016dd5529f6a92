package com.brivilin.recorder;

import android.content.SharedPreferences;

/**
 * Base of the preference stores: subclasses name the preferences file, this class reads and writes
 * the values.
 */
public abstract class PrefsStore {

    protected PrefsStore() {
    }

    protected abstract SharedPreferences getPrefs();

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }
}
