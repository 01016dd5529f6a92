package com.brivilin.recorder;

/** One track of an MP4 file as Mp4Parser reads it. */
public class Mp4Track {
    /** The sample entry type, e.g. avc1. */
    public String codec;
    public final Info info = new Info();

    public static class Info {
        /** Units per second of the track's times (mdhd). */
        public long timescale;
        /** The size of each sample in bytes (stsz). */
        public int[] samples = new int[0];
    }
}
