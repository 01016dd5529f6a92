package com.brivilin.recorder;

import android.content.Context;

/** Stand-in for the ad mediation's factory: gives the no-fill NativeAdLoader of a placement. */
public class NativeAdFactory {
    public static NativeAdLoader create(Context context, AdPlacement placement) {
        return new NativeAdLoader();
    }
}
