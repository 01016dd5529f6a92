package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's BaseDanmaku (one scrolling comment), which is not served. */
public class BaseDanmaku {
    public CharSequence text;
    public int padding;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public byte priority;
    public int borderColor;
    public int textShadowColor;
    public final int type;
    private long time;

    BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
