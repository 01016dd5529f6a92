/*
 * Builds a cancelable dialog showing the given message. Confirming dismisses it, logs an
 * app_download event with the source and package, and opens the package's store page; cancel only
 * closes it.
 */
package com.brivilin.recorder;

import com.screenrecorder.screencapture.videoeditor.R;

import android.content.Context;

/** Offers an app that is not installed: confirming opens its store page. */
public class DownloadDialog {

    private final Context context;
    private String message;
    private String packageName;
    private String source;

    public DownloadDialog(Context context) {
        this.context = context;
    }

    public DownloadDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The source goes only to the event log, and the package name picks the store page; show reads
     * both, so both are set before it is called.
     */
    public DownloadDialog setPackage(String packageName, String source) {
        this.packageName = packageName;
        this.source = source;
        return this;
    }

    public void show() {
        new AlertDialogBuilder.DialogBuilder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    EventLogger.logEvent("app_download", source, packageName);
                    AppStoreHelper.openGooglePlay(context, packageName);
                })
                .setNegativeButton(R.string.screenrec_common_cancel, null)
                .show();
    }
}
