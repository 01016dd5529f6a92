package com.brivilin.recorder;

import android.graphics.drawable.Drawable;

/** One app a file can be shared to. Sorted by priority, then the most recently used first. */
public class ShareAppInfo implements Comparable<ShareAppInfo> {
    public String packageName;
    public String className;
    public String label;
    public String appName;
    public Drawable icon;
    public long lastShareTime;
    public int priority;
    public boolean isMore;

    @Override
    public int compareTo(ShareAppInfo o) {
        if (priority != o.priority) {
            return Integer.compare(priority, o.priority);
        }
        return Long.compare(o.lastShareTime, lastShareTime);
    }
}
