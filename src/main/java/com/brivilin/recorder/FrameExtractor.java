/*
 * Opens one video in a MediaMetadataRetriever, records its display size from the metadata, and
 * returns frames shrunk to the target height when they are taller. setDataSource must come before
 * getFrameSize or getFrameAtTime, and release frees the retriever when done.
 */
package com.brivilin.recorder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/** Takes frames of a video through MediaMetadataRetriever, scaled to a target height. */
public class FrameExtractor {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private int targetHeight;
    private FrameSize frameSize;

    /** 0 keeps the video's own size. */
    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setDataSource(String path) throws IOException {
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            // Wrapping the runtime failure lets callers handle an unreadable path as a checked
            // IOException.
            throw new IOException("cannot read " + path, e);
        }
        frameSize = readFrameSize(retriever);
    }

    /** The video's size, or null when the video does not say it. */
    public FrameSize getFrameSize() {
        return frameSize;
    }

    /** The frame nearest timeUs; exact picks the closest frame rather than the closest key frame. */
    public Bitmap getFrameAtTime(long timeUs, boolean exact) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, exact
                ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        // A frame at or below the target height is returned unscaled, and so is any frame when the
        // target is 0 or less; scaling only ever shrinks.
        if (frame == null || targetHeight <= 0 || frame.getHeight() <= targetHeight) {
            return frame;
        }
        // The width keeps the aspect ratio, using integer division: a 1920x1080 frame at a target
        // of 720 becomes 1280x720.
        int width = frame.getWidth() * targetHeight / frame.getHeight();
        return Bitmap.createScaledBitmap(frame, width, targetHeight, true);
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            AppLog.warn("FrameExtractor", "release: " + e);
        }
    }

    static FrameSize readFrameSize(MediaMetadataRetriever retriever) {
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (width == null || height == null) {
            return null;
        }
        // For a rotation of 90 or 270 degrees the stored width and height swap, so a 1920x1080
        // video stored with rotation 90 reports 1080x1920.
        boolean turned = "90".equals(rotation) || "270".equals(rotation);
        int w = Integer.parseInt(turned ? height : width);
        int h = Integer.parseInt(turned ? width : height);
        return new FrameSize(w, h);
    }
}
