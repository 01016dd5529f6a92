package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.screenrecorder.screencapture.videoeditor.R;

/** After the first share of a video to YouTube, a one-time note about growing the channel. */
public class YoutubeShareGuide {
    private static final String KEY_SHOWN = "ytb_share_guide_shown";

    /** Returns whether the guide was shown now. */
    public static boolean showIfNeeded(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("home_guide", Context.MODE_PRIVATE);
        if (activity.isFinishing() || prefs.getBoolean(KEY_SHOWN, false)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.screenrec_home_ytb_share_title)
                .setMessage(R.string.screenrec_home_ytb_share_message)
                .setPositiveButton(R.string.screenrec_home_ok, null)
                .show();
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        return true;
    }
}
