/*
 * Builds the ongoing notification shown while the recorder is ready, recording or paused. It has a
 * collapsed and an expanded custom layout whose icon buttons send broadcasts to RecorderReceiver.
 * buildNotification checks the state and picks an icon, then fills the expanded view, where
 * applyStateText sets the title, subtitle and text button first, and the collapsed view. Each view
 * gets a state-specific row of buttons made by buildActionButton. Every click target, the
 * notification body included, comes from buildActionIntent, which keys the PendingIntent by its
 * action string. createChannel supplies the channel whose id the builder uses, and
 * cancelResultNotification clears a separate result notification.
 */
package com.brivilin.recorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brivilin.screen.recorder.RecorderReceiver;
import com.screenrecorder.screencapture.videoeditor.R;

// States: 1 = ready, 5 = recording, 6 = paused
public class RecordNotificationHelper {

    /**
     * Returns null for any state other than ready, recording or paused, when neither icon resource
     * exists, or when building throws NoSuchMethodError, so callers must handle a null notification.
     */
    public static Notification buildNotification(Context context, int state, boolean canHideFloatWindow) {
        AppLog.log("RecNotification", "refresh notification with state:" + state);

        // Because other states are rejected here, the later switches on state only ever see these
        // three values when reached through this method.
        if (!(state == RecordController.STATE_RECORDING
            || state == RecordController.STATE_PAUSED
            || state == RecordController.STATE_READY)) {
            return null;
        }

        // The channel id must equal the one in createChannel, and that channel has to be
        // registered before the notification is posted on systems that use channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.brivilin.recorder.RecordNotification");

        builder.setContentTitle((CharSequence) context.getString(R.string.app_name));

        //small icon
        if (ResourceUtils.hasResource(R.drawable.screenrec_notification_icon)) {
            builder.setSmallIcon(R.drawable.screenrec_notification_icon);
        } else {
            // Falls back to the app icon when the dedicated notification icon is missing; with
            // neither available no notification is built.
            if (ResourceUtils.hasResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_app_icon)) {
                builder.setSmallIcon(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_app_icon);
            } else {
                return null;
            }
        }

        // The large icon always comes from the app icon, whichever small icon was chosen, and the
        // cast requires that drawable to be a BitmapDrawable.
        Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_app_icon)).getBitmap();
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // 2 is NotificationCompat's maximum priority.
        builder.setPriority(2);
        // Both custom views are rebuilt from scratch on every call, so a refresh for a new state
        // replaces all buttons and text.
        builder.setCustomBigContentView(buildExpandedView(context, state, canHideFloatWindow));
        builder.setCustomContentView(buildCollapsedButtons(context, state, canHideFloatWindow));
        // An ongoing notification cannot be swiped away by the user; it stays until code cancels
        // or replaces it.
        builder.setOngoing(true);
        try {
            // Tapping the body opens the home screen when ready, stops when recording and resumes
            // when paused.
            switch (state) {
                case RecordController.STATE_READY:
                    builder.setContentIntent(buildActionIntent(context, "com.brivilin.screen.recorder.notification.ENTER_HOME"));
                    break;
                case RecordController.STATE_RECORDING:
                    builder.setContentIntent(buildActionIntent(context, "com.brivilin.screen.recorder.notification.STOP_RECORD"));
                    break;
                case RecordController.STATE_PAUSED:
                    builder.setContentIntent(buildActionIntent(context, "com.brivilin.screen.recorder.notification.RESUME_RECORD"));
                    break;
                default:
            }

            return builder.build();
        } catch (NoSuchMethodError e) {
            EventLogger.logException("打开录制悬浮窗时，创建录制通知异常",e);
        }
        return null;
    }

    /** Removes the "recording saved" notification (RecordResultNotification). */
    public static void cancelResultNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(RecordResultNotification.TAG, RecordResultNotification.ID);
    }

    /**
     * android.app.NotificationChannel exists only from API 26, so callers may use this only on
     * such devices. Lights, vibration and sound are all off, so repeated refreshes stay silent at
     * default importance.
     */
    public static android.app.NotificationChannel createChannel() {
        android.app.NotificationChannel ch = new android.app.NotificationChannel("com.brivilin.recorder.RecordNotification", "RecordNotification", NotificationManager.IMPORTANCE_DEFAULT);
        ch.enableLights(false);
        ch.enableVibration(false);
        ch.setSound(null, null);
        return ch;
    }

    /**
     * Mutates and returns the same RemoteViews it was given. Only the recording and ready cases
     * force the small text button visible; the paused case sets texts and leaves visibility as the
     * layout defines it.
     */
    private static RemoteViews applyStateText(Context context, RemoteViews expandedViews, int state) {
        Resources res = context.getResources();

        switch (state) {
            case RecordController.STATE_RECORDING:
                expandedViews.setViewVisibility(R.id.screenrec_cn_small_button, View.VISIBLE);
                expandedViews.setTextViewText(R.id.screenrec_cn_title, res.getString(R.string.screenrec_recorder_noti_recording));
                expandedViews.setTextViewText(R.id.screenrec_cn_content, res.getString(R.string.screenrec_recorder_noti_recording_sub));
                expandedViews.setTextViewText(R.id.screenrec_cn_small_button, res.getString(R.string.screenrec_common_stop));
                break;
            case RecordController.STATE_PAUSED:
                expandedViews.setTextViewText(R.id.screenrec_cn_title, res.getString(R.string.screenrec_recorder_noti_paused));
                expandedViews.setTextViewText(R.id.screenrec_cn_content, res.getString(R.string.screenrec_recorder_noti_paused_sub));
                expandedViews.setTextViewText(R.id.screenrec_cn_small_button, res.getString(R.string.screenrec_recorder_noti_resume));
                break;
            case RecordController.STATE_READY:
                expandedViews.setTextViewText(R.id.screenrec_cn_title, res.getString(R.string.screenrec_recorder_noti_ready));
                expandedViews.setTextViewText(R.id.screenrec_cn_content, res.getString(R.string.screenrec_recorder_noti_ready_sub));
                expandedViews.setViewVisibility(R.id.screenrec_cn_small_button, View.VISIBLE);
                expandedViews.setTextViewText(R.id.screenrec_cn_small_button, res.getString(R.string.screenrec_recorder_noti_start));
            default:
        }

        return expandedViews;
    }

    private static RemoteViews buildCollapsedButtons(Context context, int state, boolean canHideFloatWindow) {
        RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_compact);
        // Clears whatever children the layout declares in the button container, so only the
        // buttons added below appear.
        collapsedViews.removeAllViews(R.id.screenrec_noti_buttons);
        RemoteViews stopBtn = buildActionButton(context, R.drawable.screenrec_float_rec_stop_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.STOP_RECORD"));
        buildActionButton(context, R.drawable.screenrec_float_live_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.LIVE"));
        buildActionButton(context, R.drawable.screenrec_rec_noti_home_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.ENTER_HOME"));
        RemoteViews toolsBtn = buildActionButton(context, R.drawable.screenrec_float_tools_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.OPEN_TOOLBOX"));
        // Button order by state: recording gives pause (only if canHideFloatWindow), stop, tools;
        // paused gives resume, stop, tools; ready gives start, tools, exit. Example: recording
        // with canHideFloatWindow false shows just stop and tools.
        switch (state) {
            case RecordController.STATE_RECORDING:
                RemoteViews pauseBtn = buildActionButton(context, R.drawable.screenrec_float_rec_pause_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.PAUSE_RECORD"));
                // Pause appears only when the floating window may be hidden.
                if (canHideFloatWindow) {
                    collapsedViews.addView(R.id.screenrec_noti_buttons, pauseBtn);
                }
                collapsedViews.addView(R.id.screenrec_noti_buttons, stopBtn);
                collapsedViews.addView(R.id.screenrec_noti_buttons, toolsBtn);
                break;
            case RecordController.STATE_PAUSED:
                RemoteViews resumeBtn = buildActionButton(context, R.drawable.screenrec_float_rec_continue_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.RESUME_RECORD"));
                collapsedViews.addView(R.id.screenrec_noti_buttons, resumeBtn);
                collapsedViews.addView(R.id.screenrec_noti_buttons, stopBtn);
                collapsedViews.addView(R.id.screenrec_noti_buttons, toolsBtn);
                break;
            case RecordController.STATE_READY:
                RemoteViews startBtn = buildActionButton(context, R.drawable.screenrec_rec_noti_start_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.START_RECORD"));
                RemoteViews exitBtn = buildActionButton(context, R.drawable.screenrec_rec_noti_exit_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.CLOSE_NOTIFICATION"));
                collapsedViews.addView(R.id.screenrec_noti_buttons, startBtn);
                collapsedViews.addView(R.id.screenrec_noti_buttons, toolsBtn);
                collapsedViews.addView(R.id.screenrec_noti_buttons, exitBtn);
                break;
            default:
        }

        return collapsedViews;
    }

    /**
     * Same button rules as buildCollapsedButtons, but in the R.id.buttons container and with the
     * state text applied first.
     */
    private static RemoteViews buildExpandedView(Context context, int state, boolean canHideFloatWindow) {
        RemoteViews expandedViews = new RemoteViews(context.getPackageName(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_big);
        // Texts are applied before the button row is rebuilt; both touch different views, so the
        // order does not change the result.
        applyStateText(context, expandedViews, state);
        // Same clearing as the collapsed view, but on this layout's R.id.buttons container.
        expandedViews.removeAllViews(R.id.buttons);
        RemoteViews stopBtn = buildActionButton(context, R.drawable.screenrec_float_rec_stop_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.STOP_RECORD"));
        buildActionButton(context, R.drawable.screenrec_float_live_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.LIVE"));
        buildActionButton(context, R.drawable.screenrec_rec_noti_home_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.ENTER_HOME"));
        RemoteViews toolsBtn = buildActionButton(context, R.drawable.screenrec_float_tools_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.OPEN_TOOLBOX"));
        switch (state) {
            case RecordController.STATE_RECORDING:
                RemoteViews pauseBtn = buildActionButton(context, R.drawable.screenrec_float_rec_pause_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.PAUSE_RECORD"));
                // Same condition as in the collapsed view, so both views agree on whether pause is
                // offered.
                if (canHideFloatWindow) {
                    expandedViews.addView(R.id.buttons, pauseBtn);
                }
                expandedViews.addView(R.id.buttons, stopBtn);
                expandedViews.addView(R.id.buttons, toolsBtn);
                break;
            case RecordController.STATE_PAUSED:
                RemoteViews resumeBtn = buildActionButton(context, R.drawable.screenrec_float_rec_continue_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.RESUME_RECORD"));
                expandedViews.addView(R.id.buttons, resumeBtn);
                expandedViews.addView(R.id.buttons, stopBtn);
                expandedViews.addView(R.id.buttons, toolsBtn);
                break;
            case RecordController.STATE_READY:
                RemoteViews startBtn = buildActionButton(context, R.drawable.screenrec_rec_noti_start_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.START_RECORD"));
                RemoteViews exitBtn = buildActionButton(context, R.drawable.screenrec_rec_noti_exit_selector, buildActionIntent(context, "com.brivilin.screen.recorder.notification.CLOSE_NOTIFICATION"));
                expandedViews.addView(R.id.buttons, startBtn);
                expandedViews.addView(R.id.buttons, toolsBtn);
                expandedViews.addView(R.id.buttons, exitBtn);
                break;
            default:
        }

        return expandedViews;
    }

    private static RemoteViews buildActionButton(Context context, int resId, PendingIntent intent) {
        // Each call inflates a fresh single-button layout; the icon and the click intent are set
        // on the same view id, so the icon itself is the tap target.
        RemoteViews actionBtn = new RemoteViews(context.getPackageName(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_action_button);
        actionBtn.setImageViewResource(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_noti_button_icon, resId);
        actionBtn.setOnClickPendingIntent(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_noti_button_icon, intent);

        return actionBtn;
    }

    /**
     * The intent names RecorderReceiver explicitly and is limited to this package.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even when the app is in the stopped
     * state. setFlags replaces any flags already on the intent.
     */
    private static PendingIntent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, RecorderReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // The request code is the action's hash, so each action string gets its own PendingIntent
        // slot. Repeated calls with the same action update that slot through FLAG_UPDATE_CURRENT,
        // and FLAG_IMMUTABLE keeps the system from altering the intent.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
