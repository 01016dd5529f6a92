/*
 * Shows a dialog inside its own activity so one can be raised from any context. start stores the
 * builder and options in a static map under a fresh key and launches this activity with that key.
 * onCreate takes the entry out, builds the dialog and optionally shows it, and finishes the
 * activity on dismissal. onStart hands the dialog to the caller's callback, and onStop cancels it
 * when requested.
 */
package com.brivilin.screen.recorder.main.recorder.permission;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.KeyEvent;

import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.ThreadUtils;

public class DialogActivity extends LiveBaseActivity {

    /**
     * Shared by all launches: start adds entries keyed by a timestamp, and showPendingDialog
     * removes them.
     */
    public static LongSparseArray<PendingDialog> pendingDialogs = new LongSparseArray<>();

    private String title = "DialogActivity";
    private DialogStartCallback startCallback;
    private boolean cancelOnStop;
    private AlertDialogBuilder dialog;

    public interface DialogStartCallback {
        void onStarted(AlertDialogBuilder dialog);
    }

    static class PendingDialog {
        final AlertDialogBuilder.DialogBuilder builder;
        final boolean shouldShow;
        final boolean cancelable;
        final DialogStartCallback startCallback;
        final String title;

        PendingDialog(AlertDialogBuilder.DialogBuilder builder, boolean shouldShow, boolean cancelable, DialogStartCallback startCallback, String title) {
            this.builder = builder;
            this.shouldShow = shouldShow;
            this.cancelable = cancelable;
            this.startCallback = startCallback;
            this.title = title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPendingDialog();
    }

    private void showPendingDialog() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        // A missing extra gives -1. If no entry has that key, nothing is built, and no dismiss
        // listener is set to finish this activity.
        long key = intent.getLongExtra("data_key", -1L);
        PendingDialog pendingDialog = pendingDialogs.get(key);
        if (null != pendingDialog) {
            String titleNeedSet = pendingDialog.title;
            title = TextUtils.isEmpty(titleNeedSet) ? title : titleNeedSet;
            startCallback = pendingDialog.startCallback;
            cancelOnStop = pendingDialog.cancelable;
            AlertDialogBuilder.DialogBuilder builder = pendingDialog.builder;
            if (null != builder) {
                dialog = builder.create(this);
                dialog.setWindowMode(AlertDialogBuilder.WINDOW_MODE_ACTIVITY);
                // The builder's own dismiss listener is kept and called first, so the caller still
                // hears of the dismissal before the activity finishes.
                final DialogInterface.OnDismissListener dismissListener = dialog.getDismissListener();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != dismissListener) {
                            dismissListener.onDismiss(dialog);
                        }

                        finish();
                    }
                });
                if (pendingDialog.shouldShow) {
                    dialog.show();
                }
            }
        }
        // Removed whether or not an entry was found, so each entry serves one launch and a
        // recreated activity finds nothing.
        pendingDialogs.remove(key);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null == startCallback) {
            return;
        }

        // Runs on every onStart, not just the first, and passes null when no builder was stored.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCallback.onStarted(dialog);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cancelable flag given to start is used here as cancel-on-stop.
        if (cancelOnStop && null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static void start(Context context, AlertDialogBuilder.DialogBuilder dialogBuilder, boolean shouldShow, boolean cancelable, DialogStartCallback startCallback, String title) {
        // Keys start at the current time in milliseconds and step past any taken one: two calls in
        // the same millisecond at 1000 get 1000 and 1001.
        long key = System.currentTimeMillis();
        while (pendingDialogs.indexOfKey(key) >= 0) {
            ++key;
        }
        pendingDialogs.put(key, new PendingDialog(dialogBuilder, shouldShow, cancelable, startCallback, title));
        Intent intent = new Intent(context, DialogActivity.class);
        // NEW_TASK lets a non-activity context such as a service launch this.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data_key", key);

        try {
            // The launch goes through a PendingIntent sent at once. FLAG_UPDATE_CURRENT with
            // request code 2 means each send replaces the extras of the shared PendingIntent with
            // the new key.
            PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    @Override
    public String getPageName() {
        return title;
    }

    @Override
    protected String getPlatformName() {
        return "dialog_act";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

}
