package com.brivilin.recorder;

/**
 * One entry of the record-result extra info (remote config 19): a video, an app recommendation,
 * a function or a banner, shown below the result at most maxShowCount times (negative: no limit).
 */
public class ExtraInfoItem {
    public String id;
    public String type;
    public String title;
    public String packageName;
    public int priority;
    public int maxShowCount;
    public RecommendInfo recommendInfo;

    public static class RecommendInfo {
        public AppInfo appInfo;
    }

    public static class AppInfo {
        public String downloadUrl;
    }
}
