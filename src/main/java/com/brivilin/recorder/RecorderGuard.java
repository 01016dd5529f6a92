package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;

/**
 * Guards the recorder: a capture that failed to start leaves it abnormal until handled, a saved
 * recording the user has not looked at is pending, and exiting stops the service.
 */
public class RecorderGuard {
    private static boolean abnormal;

    public static void setAbnormal(boolean value) {
        abnormal = value;
    }

    public static boolean isAbnormal() {
        return abnormal;
    }

    /** Clears the abnormal state; stops a running recording if asked, else exits. */
    public static void handleAbnormal(Context context, boolean stopRecording, String src) {
        AppLog.log("RecorderGuard", "handle abnormal state from " + src);
        abnormal = false;
        if (stopRecording) {
            RecordController.getInstance(context).stopRecord();
        } else {
            exitApp(context);
        }
    }

    public static boolean isPending() {
        return RecordResultState.isPending();
    }

    /** Drops the pending result and its notification. */
    public static void clearPending(Context context, boolean report) {
        RecordResultState.setPending(false);
        RecordNotificationHelper.cancelResultNotification(context);
        if (report) {
            EventLogger.logEvent("record_details", "result_cleared", null);
        }
    }

    /** Stops the recorder service, which removes its notification. */
    public static void exitApp(Context context) {
        context.stopService(new Intent(context, ScreenRecordService.class));
    }
}
