/*
 * Hosts a dialog reporting that the live stream could not start on the RTMP server, with a button
 * for editing the server settings. The activity exists only to show the dialog: any dismissal,
 * including tapping outside it, finishes the activity. The modify button dismisses the dialog and
 * then opens the server editor in auto-start mode.
 */
package com.brivilin.screen.recorder.main.live.platforms.rtmp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.LiveBaseActivity;

public class RTMPServerStartErrorActivity extends LiveBaseActivity {

    private AlertDialogBuilder errorDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, RTMPServerStartErrorActivity.class);
        // Callers pass the application context, so the new-task flag is needed to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(RTMPServerStartErrorActivity.this).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_live_start_error_dialog, null);
        errorDialog = new AlertDialogBuilder(RTMPServerStartErrorActivity.this);
        errorDialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        errorDialog.setView(contentView);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.setOnDismissListener(dialog -> {
            finish();
        });
        errorDialog.setGravity(Gravity.NO_GRAVITY);

        errorDialog.show();
        View modifyBtn = contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.modify_btn);
        modifyBtn.setOnClickListener(v -> {
            errorDialog.dismiss();
            // dismiss has already triggered finish through the dismiss listener, so the editor
            // replaces this screen rather than stacking above it.
            EditServerActivity.startWithAutoStart(RTMPServerStartErrorActivity.this, "launch_fail");
        });
    }

    @Override
    public String getPageName() {
        return "RTMPServerStartErrorActivity";
    }

    @Override
    protected String getPlatformName() {
        return "rtmp";
    }
}
