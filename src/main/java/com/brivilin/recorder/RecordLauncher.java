package com.brivilin.recorder;

/** Statistics of the record and live entry points. */
public class RecordLauncher {

    /** source: "record" or "live", the preview the watermark was dragged in. */
    public static void reportWatermarkMoved(String source) {
        EventLogger.logEvent("watermark", "watermark_moved", source);
    }
}
