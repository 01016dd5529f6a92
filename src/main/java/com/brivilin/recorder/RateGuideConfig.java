package com.brivilin.recorder;

/** When the rate guide may show. */
public class RateGuideConfig {
    /** How long a live must last (ms) before the rate guide is shown. */
    public static long liveDurationThreshold = 10 * 60 * 1000;
}
