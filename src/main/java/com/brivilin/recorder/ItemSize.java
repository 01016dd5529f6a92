package com.brivilin.recorder;

/** The size in pixels of one cell of a media grid. */
public class ItemSize {
    public final int width;
    public final int height;

    public ItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
