package com.brivilin.recorder;

/** Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (draws spanned text), which is not served. */
public class DanmakuFilter {
}
