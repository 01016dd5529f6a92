package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's IDanmakus (a set of items), which is not served. */
public interface DanmakuDataSource {
}
