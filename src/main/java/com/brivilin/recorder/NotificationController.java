package com.brivilin.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Bundle;

/**
 * Builds one ongoing notification and handles the actions its buttons send. NotificationHub posts
 * it again each time the callback reports a change.
 */
public abstract class NotificationController {

    public interface Callback {
        void onChanged();
    }

    public abstract Notification createNotification();

    public abstract NotificationChannel createChannel();

    public abstract void setCallback(Callback callback);

    public abstract void onAction(Context context, String action, Bundle bundle);

    public abstract void dismiss();
}
