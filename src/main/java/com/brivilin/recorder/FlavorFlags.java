package com.brivilin.recorder;

/** Build flavor switches. */
public class FlavorFlags {
    /** The Google Play-only build, which has no version decision; this build is not one. */
    public static boolean isGpOnly = false;
}
