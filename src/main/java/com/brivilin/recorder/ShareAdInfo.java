package com.brivilin.recorder;

/** The promotion chosen to show in live pauses, as ShowtimeTracker keeps it. */
public class ShareAdInfo {
    public long adId;
    public String adName;
    public String adSetType;
    public String adDesc;
    public String adType;
    public String imageUrl;
    public String referrer;
}
