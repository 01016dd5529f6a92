/*
 * Wraps an AlertDialogBuilder around a message above a horizontal progress bar, built in code
 * without a layout file. Callers show it, feed it progress and a message resource, then dismiss
 * it; the cancel button calls the caller's listener first and then closes the dialog.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** A dialog with a message, a progress bar and a cancel action, shown while a share is prepared. */
public class ShareProgressDialog {
    private final AlertDialogBuilder dialog;
    private final ProgressBar progressBar;
    private final TextView messageView;

    public ShareProgressDialog(Context context, final View.OnClickListener cancelListener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is out of 100, so callers pass a percentage; ProgressBar clamps larger values
        // to full.
        progressBar.setMax(100);
        content.addView(messageView);
        content.addView(progressBar);
        dialog = new AlertDialogBuilder(context);
        dialog.setView(content);
        dialog.setNegativeButton(R.string.screenrec_common_cancel, (d, which) -> {
            // The listener is handed the content layout as its View argument.
            cancelListener.onClick(content);
            d.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }
}
