package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

public class LiveSettings {

    public static boolean isLiveEnabled() {
        return AccountManager.from(RecorderRecorderApplication.a()).isLiveEnabled();
    }

    public static void setLiveEnabled(boolean enabled) {
        // Enabling is skipped while the stored live volume is above 0; disabling is always
        // written. With volume 0.5, setLiveEnabled(true) changes nothing.
        if (enabled && getLiveVolume() > 0.0F) {
            return;
        }
        AccountManager.from(RecorderRecorderApplication.a()).setLiveEnabled(enabled);
    }

    public static void setLiveVolume(float volume) {
        AccountStore.from(RecorderRecorderApplication.a()).setLiveVolume(volume);
    }

    public static float getLiveVolume() {
        return AccountStore.from(RecorderRecorderApplication.a()).getLiveVolume();
    }
}
