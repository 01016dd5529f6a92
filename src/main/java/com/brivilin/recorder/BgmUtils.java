package com.brivilin.recorder;

import java.util.List;

/** Time maps between a source video and its edit (the kept clips played one after another). */
public class BgmUtils {

    /**
     * The edit's position (ms) for a source position: inside a clip it is the clips before it plus
     * the offset in it; in a cut-out gap it is where the next clip starts. No clips: the same.
     */
    public static int toPlayerPosition(int realMs, List<BgmData.BgmClip> clips) {
        if (clips == null || clips.isEmpty()) {
            return realMs;
        }
        long played = 0;
        for (BgmData.BgmClip clip : clips) {
            if (realMs < clip.start) {
                return (int) played;
            }
            if (realMs < clip.end) {
                return (int) (played + realMs - clip.start);
            }
            played += clip.end - clip.start;
        }
        return (int) played;
    }

    /** A picked duration (ms) as the editor takes it: at most the maximum. */
    public static int convertDuration(long timeMs, int maxMs) {
        return (int) Math.min(timeMs, maxMs);
    }
}
