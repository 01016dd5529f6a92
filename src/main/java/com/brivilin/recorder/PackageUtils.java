/*
 * Returns the given context's application package name, unchanged.
 */
package com.brivilin.recorder;

import android.content.Context;

public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
