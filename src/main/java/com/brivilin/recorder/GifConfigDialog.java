/*
 * Shows a one-button dialog with the GIF frame rate read from RecordConfig at each show, so it
 * reflects the current setting.
 */
package com.brivilin.recorder;

import android.app.Activity;

import com.screenrecorder.screencapture.videoeditor.R;

/** Shows the GIF settings in use (the frame rate of made GIFs). */
public class GifConfigDialog {

    public void show(Activity activity) {
        new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_gif_config_title))
                .setMessage(activity.getString(R.string.screenrec_gif_config_frame_rate,
                        RecordConfig.getInstance(activity).getGifFrameRate()))
                .setPositiveButton(R.string.screenrec_common_ok, null)
                .create()
                .show();
    }
}
