package com.brivilin.recorder;

import android.content.res.Resources;

/** Stand-in for DanmakuFlameMaster's BaseDanmakuParser, which is not served. */
public abstract class DanmakuParser {

    /** The display the items are drawn for. */
    public static class Displayer {
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    }

    private final Displayer displayer = new Displayer();

    protected abstract DanmakuDataSource parse();

    public Displayer getDisplayer() {
        return displayer;
    }
}
