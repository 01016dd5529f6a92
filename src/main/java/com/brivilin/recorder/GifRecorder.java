package com.brivilin.recorder;

/** Whether a GIF recording is running. GIF recording is not part of this build, so none is. */
public class GifRecorder {
    public static boolean isRecording() {
        return false;
    }
}
