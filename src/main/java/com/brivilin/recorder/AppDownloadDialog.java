package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

/** Offers to get an app from the store: confirming opens the app's store page. */
public class AppDownloadDialog {

    private final Context context;
    private String message;
    private String packageName;
    private String source;

    public AppDownloadDialog(Context context) {
        this.context = context;
    }

    public AppDownloadDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /** The app to get, and the screen that offers it (logged with the click). */
    public AppDownloadDialog setDownloadInfo(String packageName, String source) {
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
                    EventLogger.logEvent("app_download", packageName, source);
                    AppStoreHelper.openGooglePlay(context, packageName);
                })
                .setNegativeButton(R.string.screenrec_common_cancel, null)
                .show();
    }
}
