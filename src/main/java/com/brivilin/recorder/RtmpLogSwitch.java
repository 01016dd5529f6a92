package com.brivilin.recorder;

/** Whether the RTMP push logs its data (a debug switch, kept with the stream switches). */
public class RtmpLogSwitch {
    private static final StreamDebugSwitches.Switch RTMP_LOG = new StreamDebugSwitches.Switch("rtmp_log");

    public static boolean isEnabled() {
        return RTMP_LOG.isEnabled();
    }

    public static void setEnabled(boolean enabled) {
        RTMP_LOG.setEnabled(enabled);
    }
}
