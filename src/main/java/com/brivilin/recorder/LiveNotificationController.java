package com.brivilin.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Bundle;

/**
 * The notification of a running RTMP live: its stop, pause and resume buttons act on the live
 * manager, and pause or resume shows the other button. Its tools button opens the toolbox.
 */
public class LiveNotificationController extends NotificationController {

    private static final String PREFIX = "com.brivilin.recorder.live.notification.";

    private final Context appContext;
    private final LiveManager liveManager;
    private Callback callback;

    public LiveNotificationController(Context context, LiveManager liveManager) {
        this.appContext = context.getApplicationContext();
        this.liveManager = liveManager;
    }

    @Override
    public Notification createNotification() {
        // Mode 1 shows pause, mode 2 shows resume.
        int mode = liveManager.getState() == LivePushEngine.State.PAUSED ? 2 : 1;
        return LiveNotificationFactory.buildNotification(appContext, mode, false);
    }

    @Override
    public NotificationChannel createChannel() {
        return LiveNotificationFactory.createChannel();
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction(Context context, String action, Bundle bundle) {
        if ((PREFIX + "stop").equals(action)) {
            liveManager.stopLive();
        } else if ((PREFIX + "pause").equals(action)) {
            liveManager.pauseLive();
            callback.onChanged();
        } else if ((PREFIX + "resume").equals(action)) {
            liveManager.resumeLive();
            callback.onChanged();
        } else if ((PREFIX + "toolsbox").equals(action)) {
            ToolboxLauncher.open(appContext);
        }
    }

    @Override
    public void dismiss() {
    }
}
