package com.brivilin.recorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Installed-app checks and links to Google Play, other apps and the browser. */
public class AppStoreHelper {

    private static final String GOOGLE_PLAY = "com.android.vending";

    /** Whether Google Play is installed. */
    public static boolean isAvailable(Context context) {
        return isAppInstalled(context, GOOGLE_PLAY);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's label, or the package name when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static void launchActivity(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /** Opens the app; when it is not installed, its Google Play page. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openGooglePlay(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /** Opens the package's page in Google Play, or on the web when Play is missing. */
    public static void openGooglePlay(Context context, String packageName) {
        openInGooglePlay(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * Opens a Google Play link in the Play app when installed, else in the browser; a link
     * without a scheme is a package name, whose store page is opened.
     */
    public static void openInGooglePlay(Activity activity, String link) {
        if (Uri.parse(link).getScheme() == null) {
            openGooglePlay(activity, link);
            return;
        }
        openInGooglePlay((Context) activity, link);
    }

    private static void openInGooglePlay(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAvailable(context)) {
            intent.setPackage(GOOGLE_PLAY);
            if (start(context, intent)) {
                return;
            }
            intent.setPackage(null);
        }
        start(context, intent);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            AppLog.warn("AppStoreHelper", "cannot open " + intent + ": " + e);
            return false;
        }
    }
}
