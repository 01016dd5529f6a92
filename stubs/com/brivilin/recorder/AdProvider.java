package com.brivilin.recorder;

/** Stand-in for the ad mediation's list of ad networks. */
public enum AdProvider {
    ADMOB
}
