package com.brivilin.recorder;

/** The recording encode levels: 0 standard, 1 stable, 2 basic. */
public class EncodeLevels {
    public static final int[] ALL = {0, 1, 2};
}
