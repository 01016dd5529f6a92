/*
 * Glide bitmap transformation that shrinks the source by the sampling factor, then replaces each
 * pixel with the per-channel mean of the (2*radius+1)-pixel square around it, with edges clamped.
 * The result stays at the reduced size and comes from Glide's bitmap pool. Radius and sampling
 * also form the disk cache key, equals and hashCode, so transformations with equal settings share
 * cached results.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image: it is scaled down by the sampling factor, then each
 * pixel takes the mean of the square of the given radius around it (a box blur).
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // Integer division, and Math.max keeps at least one pixel: a 100x60 source with sampling 8
        // gives 12x7. Sampling must be at least 1.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        // Neighbours outside the bitmap are clamped to the nearest edge pixel, so
                        // every sum covers exactly n = (2*radius+1)^2 samples, for example 9 for
                        // radius 1.
                        int sx = Math.min(width - 1, Math.max(0, x + dx));
                        int sy = Math.min(height - 1, Math.max(0, y + dy));
                        int c = in[sy * width + sx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each channel mean stays within 0..255, so the four can be packed back into one
                // ARGB int without masking.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        // The output keeps the reduced width x height; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("BlurTransformation" + radius + "_" + sampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ("BlurTransformation" + radius + "_" + sampling).hashCode();
    }
}
