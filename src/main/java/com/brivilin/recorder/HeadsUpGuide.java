/*
 * Shows a two-button dialog; confirming opens the system notification settings screen for this
 * app's package, and the other button just closes it.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Asks the user to let the app's notifications pop up (heads-up), and opens the app's
 * notification settings on confirm.
 */
public class HeadsUpGuide {

    public static void show(Activity activity) {
        // No dialog is shown for an activity that is finishing, since its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.screenrec_home_heads_up_title)
                .setMessage(R.string.screenrec_home_heads_up_message)
                .setPositiveButton(R.string.screenrec_home_go_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    // If no activity handles the settings intent the start throws; the error is
                    // logged and the dialog simply closes.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        AppLog.error("HeadsUpGuide", "No notification settings screen: " + e);
                    }
                })
                .setNegativeButton(R.string.screenrec_home_later, null)
                .show();
    }
}
