/*
 * Builds the dialog once in the constructor, so show only displays it and can be called again
 * later. Each button dismisses the dialog first and then calls the matching listener method:
 * confirm on the positive button and cancel on the negative one.
 */
package com.brivilin.recorder;

import android.app.Activity;

import com.screenrecorder.screencapture.videoeditor.R;

/** Offers to make a promotion video; the listener hears confirm or cancel. */
public class PromotionVideoDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final AlertDialogBuilder dialog;

    public PromotionVideoDialog(Activity activity, Listener listener) {
        dialog = new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_promotion_video_title))
                .setMessage(R.string.screenrec_promotion_video_message)
                .setPositiveButton(R.string.screenrec_common_ok, (d, which) -> {
                    d.dismiss();
                    listener.onConfirm();
                })
                .setNegativeButton(R.string.screenrec_common_cancel, (d, which) -> {
                    d.dismiss();
                    listener.onCancel();
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
