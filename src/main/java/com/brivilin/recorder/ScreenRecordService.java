/*
 * An Android service that owns one ScreenCapture session at a time, routes start, pause, resume
 * and stop intents to it and reports each change to the shared RecordController. A start does not
 * capture at once: it opens the permission activity, whose answer comes back through the local
 * broadcast registered in onCreate, and only then is the output file created and the capture
 * begun. The capture field also serves as the running flag, and stop clears it before saving, so a
 * repeated stop finds nothing to stop.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.brivilin.screen.recorder.main.recorder.permission.RecorderRecordPermissionPromptActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs the recording: asks for the capture permission (RecorderRecordPermissionPromptActivity
 * answers with a local broadcast), drives the capture session, shows the recorder notification
 * and, after a stop, the "recording saved" notification.
 */
public class ScreenRecordService extends Service {
    public static final String ACTION_START = "com.brivilin.screen.recorder.action.START";
    public static final String ACTION_PAUSE = "com.brivilin.screen.recorder.action.PAUSE";
    public static final String ACTION_RESUME = "com.brivilin.screen.recorder.action.RESUME";
    public static final String ACTION_STOP = "com.brivilin.screen.recorder.action.STOP";
    private static final String ACTION_PERMISSION = "com.brivilin.screen.recorder.SCREEN_RECORD_PERMISSION";
    static final int RECORD_NOTIFICATION_ID = 1;

    private ScreenCapture capture;
    private File output;

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPermissionResult(intent.getIntExtra("result_code", Activity.RESULT_CANCELED),
                    (Intent) intent.getParcelableExtra("data"));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate so it is already listening when onStartCommand opens the
        // permission prompt; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, new IntentFilter(ACTION_PERMISSION));
        NotificationHub.show(this, RECORD_NOTIFICATION_ID, "com.brivilin.screen.recorder.notification.",
                new RecordNotificationManager(getApplicationContext()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        RecordController controller = RecordController.getInstance(this);
        // Each action runs only in its matching state: start only with no capture, the others only
        // with a live one; any other combination, a null intent included, does nothing.
        if (ACTION_START.equals(action) && capture == null) {
            startActivity(new Intent(this, RecorderRecordPermissionPromptActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (ACTION_PAUSE.equals(action) && capture != null) {
            capture.pause();
            controller.onPaused();
        } else if (ACTION_RESUME.equals(action) && capture != null) {
            capture.resume();
            controller.onResumed();
        } else if (ACTION_STOP.equals(action) && capture != null) {
            stopCapture(controller);
        }
        return START_NOT_STICKY;
    }

    private void onPermissionResult(int resultCode, Intent data) {
        RecordController controller = RecordController.getInstance(this);
        // A cancelled prompt or a missing result intent ends the attempt before any output file is
        // named or capture created.
        if (resultCode != Activity.RESULT_OK || data == null) {
            controller.onCancelled();
            return;
        }
        // Locale.US keeps the date digits ASCII whatever the device language, so file names stay
        // the same shape on every device.
        String name = "Recording_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        output = new File(ProductConfig.storage.resolvePath(ProductConfig.RECORDINGS), name);
        capture = new ScreenCapture(data, output);
        capture.start();
        controller.onStarted();
    }

    private void stopCapture(RecordController controller) {
        // The field is cleared before stop runs, so a second stop intent or onDestroy sees no
        // running capture, even when saving throws.
        ScreenCapture session = capture;
        capture = null;
        try {
            long duration = session.stop();
            // On success the pending flag and the saved notification are set before the controller
            // hears of it; result 0 carries the path and duration, result 1 carries the exception
            // and no path.
            RecordResultState.setPending(true);
            RecordResultNotification.post(this, output.getAbsolutePath());
            controller.onStopped(0, output.getAbsolutePath(), duration, null);
        } catch (IOException e) {
            AppLog.error("ScreenRecordService", "Cannot save the recording", e);
            controller.onStopped(1, null, 0, e);
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed in the middle of a recording: the guard handles it at the next action.
        if (capture != null) {
            RecorderGuard.setAbnormal(true);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
        NotificationHub.dismiss(this, RECORD_NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
