package com.brivilin.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** The live alerts that can have a sound, and the alert sounds (index 0 is no sound). */
public class SoundType {
    public static final int TYPE_SUBSCRIPTION = 1;
    public static final int TYPE_DONATION = 2;

    private static ToneGenerator sToneGenerator;

    private static final int[] TONES = {ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK,
            ToneGenerator.TONE_PROP_BEEP2, ToneGenerator.TONE_CDMA_PIP};

    /** Plays the alert sound at index (a preview); index 0 plays nothing. */
    public static void playSound(Context context, int index) {
        if (index <= 0) {
            return;
        }
        if (sToneGenerator == null) {
            sToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
        sToneGenerator.startTone(TONES[(index - 1) % TONES.length], 300);
    }
}
