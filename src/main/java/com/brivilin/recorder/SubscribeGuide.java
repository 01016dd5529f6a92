package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.screenrecorder.screencapture.videoeditor.R;

/** The guide asking viewers to subscribe to the channel: shown once per install. */
public class SubscribeGuide {

    /** Shows the guide unless it was shown before; true when it is shown now. */
    public static boolean tryShow(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("subscribe_guide", Context.MODE_PRIVATE);
        if (prefs.getBoolean("shown", false)) {
            return false;
        }
        prefs.edit().putBoolean("shown", true).apply();
        new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_subscribe_guide_title))
                .setMessage(R.string.screenrec_subscribe_guide_message)
                .setPositiveButton(R.string.screenrec_common_ok, null)
                .create()
                .show();
        return true;
    }
}
