package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's DrawHandler.Callback, which is not served. */
public class DanmakuCallbacks {

    public interface Callback {
        void onItemUpdate(DanmakuItem item);

        void onDrawingFinished();

        void onPrepared();

        void onDanmakuShown(BaseDanmaku danmaku);
    }
}
