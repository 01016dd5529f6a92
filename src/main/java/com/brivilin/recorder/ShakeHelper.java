/*
 * Shows a one-button alert explaining the shake gesture; the OK button has no listener, so tapping
 * it only closes the dialog. Each call builds and shows a new dialog.
 */
package com.brivilin.recorder;

import android.app.Activity;

import com.screenrecorder.screencapture.videoeditor.R;

/** Tells the user that shaking the phone stops the recording. */
public class ShakeHelper {

    public void show(Activity activity) {
        new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_shake_title))
                .setMessage(R.string.screenrec_shake_message)
                .setPositiveButton(R.string.screenrec_common_ok, null)
                .create()
                .show();
    }
}
