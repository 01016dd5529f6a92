package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's DanmakuTimer, which is not served. */
public class DanmakuItem {
}
