/*
 * Builds the ongoing live-streaming notification, whose custom content is a row of image buttons.
 * Each button sends an explicit broadcast to RecorderReceiver with its own action string.
 * buildNotification assembles the builder and calls buildRemoteViews. buildRemoteViews calls
 * buildActionButton for each button, and createBroadcastIntent supplies each PendingIntent.
 * createChannel supplies a silent channel under the same id the builder uses. Callers must handle
 * a null result, returned when no usable small icon exists or the builder hits a
 * NoSuchMethodError.
 */
package com.brivilin.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brivilin.screen.recorder.RecorderReceiver;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Builds the notification shown while streaming live.
 */
public class LiveNotificationFactory {

    /**
     * mode 1 adds a pause button, mode 2 a resume button, and any other value neither.
     * showCommentButton only picks the comment icon; whether the comment button appears depends on
     * the live platform.
     */
    public static Notification buildNotification(Context context, int mode,
                                                 boolean showCommentButton) {

        // The channel id must equal the one in createChannel so the notification is posted on that
        // channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "com.brivilin.recorder.LiveNotification");
        builder.setContentTitle((CharSequence) context.getString(R.string.app_name));

        int iconId;
        // The dedicated notification icon is preferred, then the app icon. If neither resource
        // exists, no notification is built.
        if(ResourceUtils.hasResource(R.drawable.screenrec_notification_icon)){
            iconId = R.drawable.screenrec_notification_icon;
        }else {
            if(ResourceUtils.hasResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_app_icon)){
                iconId = com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_app_icon;
            }else {
                return null;
            }
        }
        
        builder.setSmallIcon(iconId);
        // The large icon is always the app icon, even when the small icon came from the first
        // branch. The cast throws a ClassCastException if that drawable is not a BitmapDrawable.
        BitmapDrawable iconDrawable = (BitmapDrawable) context.getResources()
                .getDrawable(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_app_icon);
        Bitmap iconBitmap = iconDrawable.getBitmap();
        if(null != iconBitmap){
            builder.setLargeIcon(iconBitmap);
        }

        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);

        // Custom content
        RemoteViews cv = buildRemoteViews(context, mode, showCommentButton);
        builder.setContent(cv);

        // Ongoing, so the user cannot swipe it away.
        builder.setOngoing(true);
        
        try{
            // Dismissing uses the same stop action as the stop button, so it sends the same
            // broadcast.
            PendingIntent deleteIntent = createBroadcastIntent(context,
                    "com.brivilin.recorder.live.notification.stop");
            builder.setDeleteIntent(deleteIntent);

            // Builder methods may be missing at runtime
            return builder.build();
        }catch (NoSuchMethodError ex){
            return null;
        }
    }

    /**
     * Sets IMPORTANCE_DEFAULT with lights, vibration and sound all disabled. NotificationChannel
     * needs API 26 or later.
     */
    public static NotificationChannel createChannel() {
        NotificationChannel recordChannel = new NotificationChannel("com.brivilin.recorder.LiveNotification",
                "LiveNotification",
                NotificationManager.IMPORTANCE_DEFAULT);
        recordChannel.enableLights(false);
        recordChannel.enableVibration(false);
        recordChannel.setSound(null, null);
        return recordChannel;
    }

    private static RemoteViews buildRemoteViews(Context context, int mode,
                                                boolean showCommentButton) {
        RemoteViews cv = new RemoteViews(context.getPackageName(),
                com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_compact);
        cv.setImageViewResource(R.id.screenrec_cn_icon, R.drawable.screenrec_live_notification_icon);
        // Empties the button container first, so the row holds only the buttons added below.
        cv.removeAllViews(R.id.screenrec_noti_buttons);
        // All five buttons are built up front, even those the current mode or platform will not
        // show.
        RemoteViews stopRv = buildActionButton(context, R.drawable.screenrec_livefloat_stoplive_selector,
                createBroadcastIntent(context, "com.brivilin.recorder.live.notification.stop"));
        RemoteViews pauseRv = buildActionButton(context, R.drawable.screenrec_livefloat_pause_selector,
                createBroadcastIntent(context, "com.brivilin.recorder.live.notification.pause"));
        RemoteViews resumeRv = buildActionButton(context, R.drawable.screenrec_livefloat_resume_selector,
                createBroadcastIntent(context, "com.brivilin.recorder.live.notification.resume"));
        int commentIcon = showCommentButton ?
                R.drawable.screenrec_livefloat_comment_selector : R.drawable.screenrec_livefloat_comment_close_selector;
        RemoteViews commentRv = buildActionButton(context, commentIcon,
                createBroadcastIntent(context, "com.brivilin.recorder.live.notification.comment"));
        RemoteViews toolsRv = buildActionButton(context, R.drawable.screenrec_livefloat_tools_selector,
                createBroadcastIntent(context, "com.brivilin.recorder.live.notification.toolsbox"));

        // Button order is stop, then pause or resume, then comment (except on RTMP), then tools.
        cv.addView(R.id.screenrec_noti_buttons, stopRv);
        if (mode == 1) {
            cv.addView(R.id.screenrec_noti_buttons, pauseRv);
        } else if (mode == 2) {
            cv.addView(R.id.screenrec_noti_buttons, resumeRv);
        }
        if (!ComponentRegistry.isCurrentPlatform(ComponentRegistry.LivePlatform.RTMP)) {
            cv.addView(R.id.screenrec_noti_buttons, commentRv);
        }
        cv.addView(R.id.screenrec_noti_buttons, toolsRv);

        return cv;
    }

    /**
     * The icon view serves as both the image and the click target of the button.
     */
    private static RemoteViews buildActionButton(Context context, int resId, PendingIntent intent) {
        RemoteViews cv = new RemoteViews(context.getPackageName(),
                com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_action_button);

        cv.setImageViewResource(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_noti_button_icon, resId);
        cv.setOnClickPendingIntent(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_noti_button_icon, intent);
        return cv;
    }

    private static PendingIntent createBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, RecorderReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        // Lets the broadcast reach the app even while its package is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Using action.hashCode() as the request code gives each action its own PendingIntent.
        // Calls with the same action share one, which FLAG_UPDATE_CURRENT refreshes.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
