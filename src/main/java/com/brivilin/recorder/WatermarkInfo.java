package com.brivilin.recorder;

/**
 * A watermark's settings: whether it may be dragged, and its centre as fractions of the preview,
 * one for each orientation (0 = not set).
 */
public class WatermarkInfo {
    public boolean movable = true;
    public float landscapeCenterX;
    public float landscapeCenterY;
    public float portraitCenterX;
    public float portraitCenterY;
}
