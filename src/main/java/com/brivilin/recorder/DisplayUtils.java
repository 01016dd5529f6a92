package com.brivilin.recorder;

import android.content.res.Configuration;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** How watermarks are shown now: on the recorded screen itself or scaled into a preview. */
public class DisplayUtils {

    /** While recording or streaming the watermark is drawn on the screen at its own size. */
    public static boolean isOriginalScale() {
        return LiveStatus.isRecording || LiveStatus.isLiving;
    }

    /** A live stream is set up or running (its preview keeps one position for both orientations). */
    public static boolean isLive() {
        return LiveStatus.isLiving || LiveStatus.isPreparing;
    }

    public static boolean isLandscape() {
        return RecorderRecorderApplication.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
