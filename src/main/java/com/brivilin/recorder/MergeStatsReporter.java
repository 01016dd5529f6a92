package com.brivilin.recorder;

/** Events of the merge (stitch video and image) tool. */
public class MergeStatsReporter {

    /** The user picked total items (videos + images + others) for a merge, from source. */
    public static void reportSelection(int total, int videos, int images, String source) {
        EventLogger.logEvent("merge_details", "merge_select",
                source + ":" + total + ":" + videos + ":" + images);
    }
}
