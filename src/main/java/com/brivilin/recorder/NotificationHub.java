package com.brivilin.recorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the app's notifications: the ongoing ones of the NotificationControllers (re-posted on
 * each change) and one-shot NotificationInfos. RecorderReceiver hands the notification actions
 * back here: a controller gets the actions that start with the prefix it was shown with.
 */
public class NotificationHub {

    private static final SparseArray<NotificationController> controllers = new SparseArray<>();
    private static final Map<String, Integer> actionPrefixes = new HashMap<>();

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void show(final Context context, final int id, String actionPrefix, final NotificationController controller) {
        controllers.put(id, controller);
        actionPrefixes.put(actionPrefix, id);
        manager(context).createNotificationChannel(controller.createChannel());
        controller.setCallback(() -> post(context, id, controller));
        post(context, id, controller);
    }

    private static void post(Context context, int id, NotificationController controller) {
        Notification notification = controller.createNotification();
        if (notification != null) {
            manager(context).notify(id, notification);
        } else {
            manager(context).cancel(id);
        }
    }

    public static void dismiss(Context context, int id) {
        NotificationController controller = controllers.get(id);
        if (controller != null) {
            controllers.remove(id);
            actionPrefixes.values().remove(id);
            controller.dismiss();
        }
        manager(context).cancel(id);
    }

    /** Hands a button action to the controller whose prefix it has. */
    public static void dispatch(Context context, String action, Bundle bundle) {
        for (Map.Entry<String, Integer> entry : actionPrefixes.entrySet()) {
            if (action.startsWith(entry.getKey())) {
                controllers.get(entry.getValue()).onAction(context, action, bundle);
                return;
            }
        }
    }

    public static void notify(Context context, NotificationInfo info) {
        manager(context).notify(info.tag, info.id, info.notification);
    }
}
