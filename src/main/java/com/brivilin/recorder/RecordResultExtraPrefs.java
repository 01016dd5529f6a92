/*
 * Keeps per-item show counts, per-item flags and two global switches for the record-result extra
 * info in one private SharedPreferences file, reached through a lazily created singleton.
 * RecordResultAdHelper reads the counts and flags and raises a count each time it picks an item.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordResultExtraPrefs extends PrefsStore {
    private static final String PREF_NAME = "sp_record_result_extra_info";

    private static final String KEY_RECORDING_AR = "k_rar";
    private static final String KEY_RECORDING_AYE = "k_raye";
    private static final String KEY_ITEM_FLAG_CBU = "k_icbu";

    /**
     * volatile together with the double check in getInstance creates the instance once, even when
     * first calls run concurrently. Later calls reuse it and ignore their context argument.
     */
    private static volatile RecordResultExtraPrefs instance = null;

    public static RecordResultExtraPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordResultExtraPrefs.class) {
                if (instance == null) {
                    instance = new RecordResultExtraPrefs(context);
                }
            }
        }
        return instance;
    }

    private Context appContext;

    private RecordResultExtraPrefs(Context context) {
        Context con = context.getApplicationContext();
        // Keeps the application context when one is available, so the singleton does not hold on
        // to an Activity.
        appContext = con != null ? con : context;
    }

    @Override
    protected SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 设置显示次数
     */
    public void setCount(String name, int count) {
        // Counts use the item name itself as the key, with no prefix, and getCount returns 0 for a
        // name never stored.
        putInt(name, count);
    }

    public int getCount(String name) {
        return getInt(name, 0);
    }

    public void setRarFlag(boolean flag) {
        putBoolean(KEY_RECORDING_AR, flag);
    }

    public void setRayeFlag(boolean flag) {
        putBoolean(KEY_RECORDING_AYE, flag);
    }

    public boolean isRayeEnabled() {
        // 默认开启 raye
        return getBoolean(KEY_RECORDING_AYE, true);
    }

    public void setItemFlag(String name, boolean flag) {
        // The flag key is the prefix plus the name, so name "a1" gives "k_icbua1"; an unset flag
        // reads as false.
        putBoolean(KEY_ITEM_FLAG_CBU + name, flag);
    }

    public boolean isItemFlagged(String name) {
        return getBoolean(KEY_ITEM_FLAG_CBU + name, false);
    }

}
