package com.brivilin.recorder.module.permission.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Shown when a function needs the floating-window permission: sends the user to the system page
 * that grants it to this app.
 */
public class WindowPermissionFunctionGuideActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WindowPermissionFunctionGuideActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())));
        finish();
    }
}
