package com.brivilin.recorder;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuContext (display settings), which is not served: the
 * stand-in view draws nothing, so the settings are accepted and not kept.
 */
public class DanmakuContext {

    /** Makes the items of a given type (1 = scrolling right to left). */
    public static class Factory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku();
        }
    }

    public final Factory danmakuFactory = new Factory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setCacheStuffer(DanmakuFilter stuffer, DanmakuEvents.Listener listener) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }
}
