package com.brivilin.recorder;

import android.util.Pair;

/** GIF frames are kept small: the longer side at most MAX_SIDE pixels, both sides even. */
public class GifSizeUtil {
    private static final int MAX_SIDE = 480;

    public static Pair<Integer, Integer> calculateGifSize(int width, int height) {
        float scale = Math.min(1f, 1f * MAX_SIDE / Math.max(width, height));
        return new Pair<>(Math.max(2, Math.round(width * scale) / 2 * 2),
                Math.max(2, Math.round(height * scale) / 2 * 2));
    }
}
