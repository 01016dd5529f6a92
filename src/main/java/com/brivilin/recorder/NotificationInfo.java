/*
 * Builds a Notification ready to post, together with its id, tag and callback, from a fluent
 * builder. build() gets a base NotificationCompat.Builder from configureBuilder and attaches a
 * click PendingIntent from createClickIntent. It then sets the custom content views and the flags
 * on the built Notification. The click and delete intents are both broadcasts to RecorderReceiver
 * that carry the notification id and tag. They also copy the target class, activity flags and
 * action of the caller's intent into extras so this information travels inside the broadcast.
 * Building throws IllegalArgumentException if the id is -1, the tag is empty, or no click intent
 * or content view was set.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brivilin.screen.recorder.RecorderReceiver;
import com.screenrecorder.screencapture.videoeditor.R;

public class NotificationInfo {

    public int id;
    public String tag;
    public Notification notification;
    public NotificationCallback callback;

    public interface NotificationCallback {
        void onNotificationEvent();
    }


    public static class NotificationBuilder {
        private int id;
        private String tag;
        private Context context;
        private Intent clickIntent;
        private RemoteViews contentView;
        private RemoteViews bigContentView;
        private CharSequence ticker;

        /**
         * Defaults to 0. Click PendingIntents whose broadcast intents match apart from extras and
         * share a request code are treated as the same one, so notifications that need separate
         * click actions need distinct codes.
         */
        private int requestCode = 0;
        /**
         * FLAG_ONE_SHOT lets the click PendingIntent fire only once; createClickIntent always adds
         * FLAG_IMMUTABLE on top.
         */
        private int pendingFlags = PendingIntent.FLAG_ONE_SHOT;
        private NotificationCallback notificationCallback;
        private Intent actionIntent;

        public NotificationBuilder(Context context, int id, String tag) {
            this.context = context;
            this.id = id;
            this.tag = tag;
        }

        private Intent createIdentifierIntent() {
            AppLog.d("dnbir", "create pending intent , mId=" + id + ",mTag=" + tag);
            // An id of -1 is rejected, and so is a null or empty tag, because both are packed into
            // every broadcast as notification_id and notification_tag.
            if (id == -1 || TextUtils.isEmpty(tag)) {
                throw new IllegalArgumentException("Please set notification id&tag!");
            }
            Intent identifierIntent = new Intent();
            identifierIntent.putExtra("notification_id", id);
            identifierIntent.putExtra("notification_tag", tag);
            return identifierIntent;
        }

        protected NotificationInfo build() {
            NotificationCompat.Builder builder = configureBuilder(context);
            // configureBuilder returns null when no small icon resource exists, and then no
            // notification is built.
            if (builder == null) {
                return null;
            }
            if (ticker != null) {
                builder.setTicker(ticker);
            }
            // createClickIntent throws if no click intent was set, before the Notification itself
            // is built.
            builder.setContentIntent(createClickIntent(context));

            try {
                Notification notification = builder.build();
                // The content view is set directly on the built Notification, and a missing one
                // throws. Only NoSuchMethodError is caught below, so this exception reaches the
                // caller.
                if (contentView != null) {
                    notification.contentView = contentView;
                } else {
                    throw new IllegalArgumentException("Notification contentView is null!");
                }
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
                // Plain assignment replaces any flags the builder set with FLAG_AUTO_CANCEL alone,
                // and the timestamp becomes the build time.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.when = System.currentTimeMillis();

                NotificationInfo info = new NotificationInfo();
                info.id = id;
                info.tag = tag;
                info.notification = notification;
                info.callback = notificationCallback;
                return info;
            } catch (NoSuchMethodError e) {
                EventLogger.report("录制或者截屏，创建通知异常:" + id, e);
            }
            return null;
        }

        private void copyComponentInfo(Intent toIntent, Intent actionIntent) {
            // Copies routing details from the caller's intent into extras of the broadcast: the
            // resolved target class and, for activities, the original flags.
            ComponentName componentName = actionIntent.getComponent();
            AppLog.d("dnbir", "handleIntent,componentName=" + componentName);
            if (componentName != null) {
                Class<?> targetClazz = null;
                try {
                    targetClazz = Class.forName(componentName.getClassName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (targetClazz != null) {
                    // Class is Serializable, so the Class object itself travels as the
                    // target_class extra.
                    toIntent.putExtra("target_class", targetClazz);
                    if (Activity.class.isAssignableFrom(targetClazz)) {
                        int flags = actionIntent.getFlags();
                        AppLog.d("dnbir", "handleIntent,flags=" + flags);
                        toIntent.putExtra("activity_flag", flags);
                        // Once the original flags are saved in activity_flag, the caller's intent
                        // takes on the broadcast intent's flags, so the later fillIn does not
                        // merge activity flags into the broadcast. This changes the intent that
                        // was passed in.
                        actionIntent.setFlags(toIntent.getFlags());
                    }
                }
            }
            String action = actionIntent.getAction();
            if (action != null) {
                // The action is saved as an extra because fillIn without FILL_IN_ACTION keeps the
                // broadcast's own action.
                toIntent.putExtra("target_action", action);
            }
        }

        protected NotificationCompat.Builder configureBuilder(Context context) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.brivilin.recorder.RecordNotification");

            Intent intent = new Intent(context, RecorderReceiver.class);
            intent.setAction("com.brivilin.screen.recorder.NOTIFICATION_CLEAR_MANUALLY");
            // fillIn always merges extras, so the id and tag extras are added while the broadcast
            // action stays fixed.
            intent.fillIn(createIdentifierIntent(), Intent.FILL_IN_DATA);
            if (actionIntent != null) {
                copyComponentInfo(intent, actionIntent);
                // The action intent's data replaces the broadcast's data, and its extras are
                // merged over the identifier extras.
                intent.fillIn(actionIntent, Intent.FILL_IN_DATA);
            }
            // With request code 0 and FLAG_ONE_SHOT, the delete broadcast fires at most once.
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setDeleteIntent(deleteIntent);
            builder.setPriority(1000);
            Drawable appIcon = context.getResources().getDrawable(R.drawable.screenrec_app_icon);
            // The app icon resource is cast to BitmapDrawable, so any other drawable type throws
            // ClassCastException here.
            Bitmap appIconPic = ((BitmapDrawable) appIcon).getBitmap();
            if (appIconPic != null) {
                builder.setLargeIcon(appIconPic);
            }

            // The small icon falls back from the dedicated notification icon to the app icon; with
            // neither present, returning null aborts the build.
            if (ResourceUtils.hasResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_notification_icon)) {
                builder.setSmallIcon(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_notification_icon);
            } else if (ResourceUtils.hasResource(R.drawable.screenrec_app_icon)){
                builder.setSmallIcon(R.drawable.screenrec_app_icon);
            } else {
                // no icon, no need to build notification
                return null;
            }

            builder.setAutoCancel(true);
            return builder;
        }

        protected PendingIntent createClickIntent(Context context) {
            Intent intent = new Intent(context, RecorderReceiver.class);
            intent.setAction("com.brivilin.screen.recorder.NOTIFICATION_CLICK");
            intent.fillIn(createIdentifierIntent(), Intent.FILL_IN_DATA);
            if (clickIntent == null) {
                throw new IllegalArgumentException("Notification click intent is null!");
            }
            if (clickIntent.getExtras() == null || !clickIntent.getExtras().containsKey("delete_by_id_tag")) {
                intent.putExtra("delete_by_type", true);
            }
            copyComponentInfo(intent, clickIntent);
            // Merged last, so same-named extras from the click intent override those added above,
            // including delete_by_type.
            intent.fillIn(clickIntent, Intent.FILL_IN_DATA);

            // Uses the caller's requestCode and pendingFlags, always combined with FLAG_IMMUTABLE.
            return PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags | PendingIntent.FLAG_IMMUTABLE);
        }


        public NotificationBuilder setTicker(CharSequence ticker) {
            this.ticker = ticker;
            return this;
        }

        public NotificationBuilder setClickIntent(Intent clickIntent) {
            this.clickIntent = clickIntent;
            return this;
        }
        public NotificationBuilder setContentView(RemoteViews contentView) {
            this.contentView = contentView;
            return this;
        }
        public NotificationBuilder setBigContentView(RemoteViews bigContentView) {
            this.bigContentView = bigContentView;
            return this;
        }

        public NotificationBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public NotificationBuilder setPendingFlags(int pendingFlags) {
            this.pendingFlags = pendingFlags;
            return this;
        }

    }
}
