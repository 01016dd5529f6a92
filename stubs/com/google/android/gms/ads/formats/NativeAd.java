package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for play-services-ads' NativeAd (not served); the stand-in loader never makes one. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
