package com.brivilin.recorder;

/** A video's background-music edit: the video, the part of it used, and the music on it. */
public class BgmData {
    public String path;
    public Range range;

    /** In ms. */
    public static class Range {
        public long start;
        public long end;
    }

    /** A part of the video kept in the edit, in ms of the source video. */
    public static class BgmClip {
        public long start;
        public long end;
    }

    /** The music: its file, where it plays in the video and which part of it plays (all ms). */
    public static class BgmTrack {
        public String path;
        public long startTime;
        public long endTime;
        public long musicStart;
        public long musicEnd;
        public float volume;
        public boolean loop;
    }
}
