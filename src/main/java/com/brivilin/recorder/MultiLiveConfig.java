package com.brivilin.recorder;

/** Limits of a multicast live. */
public class MultiLiveConfig {
    /** The longest a multicast live may run (ms); the debug screen can shorten it. */
    public static long maxLiveTime = 2 * 60 * 60 * 1000L;
}
