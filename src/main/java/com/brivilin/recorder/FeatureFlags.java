package com.brivilin.recorder;

/** Features switched on or off for this build. */
public class FeatureFlags {

    /** Offers syncing a YouTube live with the Rush gaming app. */
    public static boolean rushSyncEnabled = true;
}
