package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's BaseCacheStuffer.Proxy, which is not served. */
public class DanmakuEvents {

    public interface Listener {
        void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        void releaseResource(BaseDanmaku danmaku);
    }
}
