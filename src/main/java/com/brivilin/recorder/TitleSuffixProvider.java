package com.brivilin.recorder;

import android.content.Context;
import android.content.pm.PackageManager;

/** The version the live description's "made with" line names. */
public class TitleSuffixProvider {

    public static String getSuffix(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
