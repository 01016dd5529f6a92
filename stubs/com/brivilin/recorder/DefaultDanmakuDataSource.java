package com.brivilin.recorder;

import java.util.ArrayList;

/** Stand-in for DanmakuFlameMaster's Danmakus (the default item set), which is not served. */
public class DefaultDanmakuDataSource extends ArrayList<BaseDanmaku> implements DanmakuDataSource {
}
