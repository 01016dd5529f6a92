package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Asks the user to rate the app on Google Play, once. Type 252 is the ask right after a recording;
 * type 254 is the ask on a later visit, made only from the third visit on.
 */
public class RateGuide {

    public static final int TYPE_AFTER_RECORD = 252;
    public static final int TYPE_VISIT = 254;

    private static final String PREFS = "rate_guide";
    private static final String KEY_SHOWN = "shown";
    private static final String KEY_VISITS = "visits";

    /** Shows the rate dialog if it is due; true when it is shown. */
    public static boolean showIfNeeded(final Activity activity, int type) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SHOWN, false) || activity.isFinishing()) {
            return false;
        }
        if (type == TYPE_VISIT) {
            int visits = prefs.getInt(KEY_VISITS, 0) + 1;
            prefs.edit().putInt(KEY_VISITS, visits).apply();
            if (visits < 3) {
                return false;
            }
        }
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        EventLogger.logEvent("rate_guide", "show", String.valueOf(type));
        new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_rate_title))
                .setMessage(R.string.screenrec_rate_message)
                .setPositiveButton(R.string.screenrec_rate_now, (dialog, which) -> {
                    EventLogger.logEvent("rate_guide", "rate", String.valueOf(type));
                    AppStoreHelper.openGooglePlay(activity, activity.getPackageName());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.screenrec_rate_later, null)
                .show();
        return true;
    }
}
