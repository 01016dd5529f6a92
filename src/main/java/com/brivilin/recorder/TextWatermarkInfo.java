package com.brivilin.recorder;

import android.graphics.Color;

/** A text watermark: its text and look, and its size as fractions of the screen's sides. */
public class TextWatermarkInfo extends WatermarkInfo {
    public String text = "";
    /** In pixels of the recorded screen. */
    public float textSize = 40f;
    public int textColor = Color.WHITE;
    /** Width against the screen's shorter side, height against the longer one. */
    public float widthRatio;
    public float heightRatio;
}
