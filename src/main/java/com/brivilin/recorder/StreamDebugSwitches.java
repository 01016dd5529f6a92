package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Debug switches of the live stream, kept in the "debug_switches" preferences. */
public class StreamDebugSwitches {
    /** Records the H.264 stream data of a live. */
    public static final Switch h264Log = new Switch("h264_log");

    public static class Switch {
        private final String key;

        Switch(String key) {
            this.key = key;
        }

        public boolean isEnabled() {
            return prefs().getBoolean(key, false);
        }

        public void setEnabled(boolean enabled) {
            prefs().edit().putBoolean(key, enabled).apply();
        }

        private static android.content.SharedPreferences prefs() {
            return RecorderRecorderApplication.getInstance().getSharedPreferences("debug_switches", Context.MODE_PRIVATE);
        }
    }
}
