/*
 * Runs its one job in onStartCommand and stops itself, whereas a firebase-jobdispatcher JobService
 * gets work through onStartJob and onStopJob and ends it with jobFinished.
 */
package com.brivilin.screen.recorder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Stand-in for the app's firebase-jobdispatcher JobService (the dispatcher is not served): the job
 * posts the new-offer notification, which opens the app, and ends.
 */
public class RecorderFirebaseJobService extends Service {
    private static final String CHANNEL = "new_offer";
    private static final int NOTIFICATION_ID = 2001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.screenrec_new_offer_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent content = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.screenrec_new_offer_title))
                .setContentText(getString(R.string.screenrec_new_offer_text))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
