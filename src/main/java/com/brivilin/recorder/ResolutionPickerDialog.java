/*
 * Shows a titled single-choice dialog of the options' labels and reports the tapped option to the
 * listener.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

/** Picks the live video resolution from a single-choice list. */
public class ResolutionPickerDialog {

    public static void show(Activity activity, int selected, List<OptionsDialog.Option> options,
                            OptionPicker.Listener<OptionsDialog.Option> listener) {
        // Labels keep the list's order, so the tapped index which also indexes options.
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).label;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.screenrec_live_video_resolution)
                .setSingleChoiceItems(labels, selected, (dialog, which) -> {
                    // The dialog closes first; then the listener gets null as its first argument,
                    // followed by the index and the option.
                    dialog.dismiss();
                    listener.onSelected(null, which, options.get(which));
                })
                .show();
    }
}
