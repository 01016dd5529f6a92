package com.brivilin.recorder;

/** Places in the app that show an ad. */
public enum AdPlacement {
    RECORD_RESULT_NATIVE_AD
}
