package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's DanmakuContext (display settings), which is not served. */
public class DanmakuContext {

    /** Makes the items of a given type (1 = scrolling right to left). */
    public static class Factory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type);
        }
    }

    public final Factory danmakuFactory = new Factory();
    public int style;
    public float[] styleValues;
    public float scrollSpeedFactor = 1f;
    public boolean duplicateMerging;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setCacheStuffer(DanmakuFilter stuffer, DanmakuEvents.Listener listener) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }
}
