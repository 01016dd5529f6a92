package com.brivilin.screen.recorder;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The app's notification listener. Once the user grants notification access, live features can
 * read and answer notifications; the settings screen guides the user to grant it.
 */
public class RecorderNotificationListenerService extends NotificationListenerService {

    /** Whether notification access can be and has been granted to this app. */
    public static class Access {

        public static boolean isSupported(Context context) {
            // Notification listeners exist on every supported API level (minSdk 21).
            return true;
        }

        public static boolean isEnabled(Context context) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }
    }
}
