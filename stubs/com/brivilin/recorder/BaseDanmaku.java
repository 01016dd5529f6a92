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
    /** When it appears, on the view's timer. */
    public long time;

    public void setTime(long time) {
        this.time = time;
    }
}
