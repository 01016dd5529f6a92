package com.brivilin.recorder;

/** Ad settings of the app. */
public class AdConfig {
    /** Where an ad-gated action comes from. */
    public enum Source {
        TOOLS
    }
}
