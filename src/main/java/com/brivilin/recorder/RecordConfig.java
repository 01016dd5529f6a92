package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Recording settings kept in preferences. */
public class RecordConfig {
    private static RecordConfig instance;
    private final SharedPreferences prefs;

    private RecordConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("record_config", Context.MODE_PRIVATE);
    }

    public static synchronized RecordConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RecordConfig(context);
        }
        return instance;
    }

    /** Frames per second of GIFs; 10 unless set. */
    public int getGifFrameRate() {
        return prefs.getInt("gif_frame_rate", 10);
    }

    /** The encode level of recordings: 0 standard, 1 stable, 2 basic; 0 unless set. */
    public int getEncodeLevel() {
        return prefs.getInt("encode_level", 0);
    }

    public void setEncodeLevel(int level) {
        prefs.edit().putInt("encode_level", level).apply();
    }
}
