/*
 * Connects the shared RecordController to the recording notification and carries out the
 * notification's button actions. createNotification binds to the controller, moves the state
 * listener onto it and builds the notification from the current state. Every record event then
 * calls callback.onChanged, so setCallback must run before events arrive. onAction routes each
 * action string to a private handler, but first hands any action to RecorderGuard when recording
 * is abnormal. dismiss drops the controller, after which onAction ignores normal actions until
 * createNotification runs again.
 */
package com.brivilin.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Bundle;

import com.brivilin.recorder.module.permission.window.WindowPermissionFunctionGuideActivity;
import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Controls the recording notification and handles its button actions.
 */

public class RecordNotificationManager extends NotificationController {

    private Context appContext;
    /**
     * Non-null only between createNotification and dismiss.
     */
    private RecordController recordController;
    private Callback callback;
    /**
     * All five events only log and notify the callback; the arguments to onRecordStop are ignored.
     */
    private RecordStateListener recordListener = new RecordStateListener() {
        @Override
        public void onRecordStart() {
            AppLog.log("RecNotification", "onRecordStart");
            notifyCallback();
        }

        @Override
        public void onRecordStop(int i, String s, long l, Exception e) {
            AppLog.log("RecNotification", "onRecordStop");
            notifyCallback();
        }

        @Override
        public void onRecordPause() {
            AppLog.log("RecNotification", "onRecordPause");
            notifyCallback();
        }

        @Override
        public void onRecordResume() {
            AppLog.log("RecNotification", "onRecordResume");
            notifyCallback();
        }

        @Override
        public void onRecordCancel() {
            AppLog.log("RecNotification", "onRecordCancel");
            notifyCallback();
        }
    };

    public RecordNotificationManager(Context context) {
        this.appContext = context;
    }

    @Override
    public Notification createNotification() {
        RecordController crpService = RecordController.getInstance(appContext);
        // getInstance may return a new controller. Rebinding only on change moves the listener
        // across without registering it twice on the same instance.
        if (this.recordController == null || crpService != this.recordController) {
            crpService.bind("noti_record");
            if (this.recordController != null) {
                this.recordController.removeListener(this.recordListener);
            }
            crpService.addListener(this.recordListener);
        }
        this.recordController = crpService;

        // The notification reflects the state and option flag as of this call. Later changes
        // arrive through the listener and callback.
        return RecordNotificationHelper.buildNotification(appContext, recordController.getState(),
                recordController.isOptionEnabled());
    }

    @Override
    public NotificationChannel createChannel() {
        return RecordNotificationHelper.createChannel();
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void notifyCallback() {
        // There is no null check, so a record event before setCallback throws a
        // NullPointerException.
        callback.onChanged();
    }

    @Override
    public void onAction(Context context, String action, Bundle bundle) {
        if (RecorderGuard.isAbnormal()) {
            AppLog.log("RecNotification", "start record exceptionally!");
            // Every action except closing the notification asks the guard to stop recording. This
            // branch runs even when no controller is bound.
            boolean stopRecording = !"com.brivilin.screen.recorder.notification.CLOSE_NOTIFICATION".equals(action);
            ScreenUtils.collapseStatusBar(RecorderRecorderApplication.getInstance());
            RecorderGuard.handleAbnormal(RecorderRecorderApplication.getInstance(), stopRecording, "notification");
            return;
        }

        // Set before the first createNotification and after dismiss. Normal actions are then
        // dropped without a report.
        if (recordController == null) return;

        if ("com.brivilin.screen.recorder.notification.START_RECORD".equals(action)) {
            startRecord(recordController);
        } else if ("com.brivilin.screen.recorder.notification.PAUSE_RECORD".equals(action)) {
            pauseRecord(recordController);
        } else if ("com.brivilin.screen.recorder.notification.RESUME_RECORD".equals(action)) {
            resumeRecord(recordController);
        } else if ("com.brivilin.screen.recorder.notification.STOP_RECORD".equals(action)) {
            stopRecord(recordController);
        } else if ("com.brivilin.screen.recorder.notification.CLOSE_NOTIFICATION".equals(action)) {
            exitApp();
        } else if ("com.brivilin.screen.recorder.notification.ENTER_HOME".equals(action)) {
            enterHome();
        } else if ("com.brivilin.screen.recorder.notification.OPEN_TOOLBOX".equals(action)) {
            openToolbox(context);
        } else if ("com.brivilin.screen.recorder.notification.LIVE".equals(action)) {
            goLive(context);
        }
        // Unknown actions match no branch but are still reported here; only CLOSE_NOTIFICATION
        // skips the report.
        if (!"com.brivilin.screen.recorder.notification.CLOSE_NOTIFICATION".equals(action)) {
            ErrorReporter.report();
        }
    }


    private void startRecord(RecordController recordController) {
        AppLog.log("RecNotification", "click RECORD to start record");
        // Blocked while live: live shows a toast, while preparing returns silently.
        if (LiveStatus.isLiving) {
            Toaster.show(R.string.screenrec_can_not_record_while_live);
            return;
        } else if (LiveStatus.isPreparing) {
            return;
        }

        // Any pending guard state is cleared with false before the controller starts.
        if (RecorderGuard.isPending()) {
            RecorderGuard.clearPending(appContext, false);
        }
        recordController.startRecord();
        ScreenUtils.collapseStatusBar(RecorderRecorderApplication.getInstance());
        NotificationReporter.reportStartRecord();

        RecordReporter.reportStart("notification");
    }

    private void pauseRecord(RecordController recordController) {
        AppLog.log("RecNotification", "click PAUSE to pause record");
        recordController.pauseRecord();
        ScreenUtils.collapseStatusBar(RecorderRecorderApplication.getInstance());
        NotificationReporter.reportClick("record_pause");
    }

    private void resumeRecord(RecordController recordController) {
        AppLog.log("RecNotification", "click RESUME to resume record");
        recordController.resumeRecord();
        ScreenUtils.collapseStatusBar(RecorderRecorderApplication.getInstance());
        NotificationReporter.reportClick("record_continue");
    }

    private void stopRecord(RecordController recordController) {
        AppLog.log("RecNotification", "click STOP to stop record");
        recordController.stopRecord();
        ScreenUtils.collapseStatusBar(RecorderRecorderApplication.getInstance());
        NotificationReporter.reportStopRecord();
        StopSourceTracker.setSource("noti");

        RecordReporter.reportStop("notification");
    }

    private void exitApp() {
        // GIF recording and live streaming each block exit with a toast and collapse the status
        // bar; preparing blocks it silently.
        if (GifRecorder.isRecording()) {
            Toaster.show(R.string.screenrec_recording_gif_exit);
            ScreenUtils.collapseStatusBar(appContext);
            return;
        }

        if (LiveStatus.isLiving) {
            Toaster.show(R.string.screenrec_cannot_exit_live_prompt);
            ScreenUtils.collapseStatusBar(appContext);
            return;
        }

        if (LiveStatus.isPreparing) {
            return;
        }

        RecorderGuard.exitApp(RecorderRecorderApplication.getInstance());
        NotificationReporter.reportClick("exit");
    }

    private void enterHome() {
        // HomeActivity opens on the tools tab only when the check reports no running task. The
        // collapse and report below do not depend on that result.
        TaskChecker.hasRunningTask(appContext, (boolean result) -> {
            if (!result) {
                HomeActivity.startWithTab(appContext, "tools");
            }
        });

        ScreenUtils.collapseStatusBar(appContext);
        NotificationReporter.reportEnterHome();
    }

    private void openToolbox(Context context) {
        ScreenUtils.collapseStatusBar(context);
        NotificationReporter.reportOpenToolbox();
        // Without the overlay permission, the guide activity is launched with the caller's context
        // instead of the toolbox.
        if (!WindowPermissionChecker.getInstance().isGranted(appContext)) {
            WindowPermissionFunctionGuideActivity.start(context);
        } else {
            ToolboxLauncher.open(appContext);
        }
    }

    private void goLive(Context context) {
        AnalyticsTracker.trackLiveClick();
        ScreenUtils.collapseStatusBar(context);
        LiveLauncher.start(RecorderRecorderApplication.getInstance());
    }

    @Override
    public void dismiss() {
        AppLog.log("RecNotification", "dismiss the notification");
        if (recordController != null) {
            AppLog.log("RecNotification", "unbind service, cancel record.");
            recordController.removeListener(recordListener);
            recordController = null;
        }
    }
}
