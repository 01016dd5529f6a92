package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;

/**
 * Where the live overlay components sit, as fractions of the screen, one set for portrait and one
 * for landscape, and which of them are shown: component 2 when shown, component 4 when docked at
 * the end or the bottom. Each audience (PortraitPositionStore, LandscapePositionStore) has its own
 * preferences file.
 */
public class PositionStore {

    private final SharedPreferences prefs;

    protected PositionStore(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isShown() {
        return prefs.getBoolean("shown", true);
    }

    public void setShown(boolean shown) {
        prefs.edit().putBoolean("shown", shown).apply();
    }

    public boolean isEnd() {
        return prefs.getBoolean("end", true);
    }

    public void setEnd(boolean end) {
        prefs.edit().putBoolean("end", end).apply();
    }

    public boolean isBottom() {
        return prefs.getBoolean("bottom", false);
    }

    /** The saved top-left corner of a component, or the given default. */
    RectF getPosition(int id, boolean land, RectF def) {
        String key = (land ? "land_" : "port_") + id;
        if (!prefs.contains(key + "_x")) {
            return def;
        }
        float x = prefs.getFloat(key + "_x", 0);
        float y = prefs.getFloat(key + "_y", 0);
        return new RectF(x, y, x + def.width(), y + def.height());
    }

    void setPosition(int id, boolean land, float x, float y) {
        String key = (land ? "land_" : "port_") + id;
        prefs.edit().putFloat(key + "_x", x).putFloat(key + "_y", y).apply();
    }
}
