/*
 * A Glide bitmap transformation that either crops the image to a circle or center-crops it to the
 * target size and then rounds its corners by a pixel radius fixed at construction. The radius and
 * the circle flag are the whole identity of an instance: equals, hashCode and the disk cache key
 * are all derived from them, so Glide shares cached results only between transforms with the same
 * settings.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation: rounds the image's corners by a radius in dp, or crops it to a circle. */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.brivilin.recorder.RoundedCornersTransform";

    private final int radiusPx;
    private final boolean circle;

    public RoundedCornersTransform(Context context, int radiusDp) {
        // Converts dp to pixels with the screen density, rounded to the nearest pixel; for example
        // 8 dp at density 2.75 gives 22 px.
        this.radiusPx = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        this.circle = false;
    }

    public RoundedCornersTransform(Context context, boolean circle) {
        this.radiusPx = 0;
        this.circle = circle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (circle) {
            return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        }
        // Cropping first gives the bitmap the requested size, so the corners are rounded on the
        // final frame rather than on the source image.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).radiusPx == radiusPx
                && ((RoundedCornersTransform) o).circle == circle;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radiusPx * 31 + (circle ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins the ID, the pixel radius and the flag, so two densities turn the same dp
        // value into different cache entries.
        messageDigest.update((ID + radiusPx + circle).getBytes(Charset.forName("UTF-8")));
    }
}
