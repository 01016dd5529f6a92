package com.brivilin.recorder;

/** The size in pixels of an exported picture or GIF. */
public class OutputSize {
    public final int width;
    public final int height;

    public OutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
