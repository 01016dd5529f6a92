package com.brivilin.recorder;

import java.util.List;

/** The server's validity check of the signed-in account: blocked or not, and violating videos. */
public class ValidityInfo {
    public boolean valid;
    public List<ViolatedVideo> violatedVideos;

    public static class ViolatedVideo {
        public String videoId;
        public String title;
    }
}
