package com.brivilin.recorder;

/** Features switched on per build. */
public class FeatureFlags {

    /** The Rush Gaming live sync tip on the YouTube create screen. */
    public static boolean rushGamingSync = false;
}
