/*
 * Loads the Roboto Light or Regular font from assets on first use and returns the same Typeface on
 * every later call.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {
    private static Typeface regularTypeface;
    private static Typeface lightTypeface;

    private static final int TYPEFACE_LIGHT = 1;
    private static final int TYPEFACE_REGULAR = 2;

    public static Typeface getTypeface(Context context, int type) {
        Typeface typeface;
        switch (type) {
            case TYPEFACE_LIGHT:
                if (lightTypeface == null) {
                    lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                }
                typeface = lightTypeface;
                break;

            // Type 1 gets the light font; type 2 and any other value fall through to the regular
            // font.
            case TYPEFACE_REGULAR:
            default:
                if (regularTypeface == null) {
                    regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                }
                typeface = regularTypeface;
                break;
        }
        return typeface;
    }
}
