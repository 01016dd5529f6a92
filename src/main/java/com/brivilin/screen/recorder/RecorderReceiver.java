package com.brivilin.screen.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivilin.recorder.NotificationHub;

/**
 * Receives the broadcasts of the app's notifications. A click on a one-shot notification starts
 * its target with the flags, action and extras it carried; button actions go back to the
 * controller that built the notification (NotificationHub). A cleared one needs nothing.
 */
public class RecorderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("com.brivilin.screen.recorder.NOTIFICATION_CLICK".equals(action)) {
            Class<?> target = (Class<?>) intent.getSerializableExtra("target_class");
            if (target != null) {
                // The click intent's extras came along with the broadcast (fillIn).
                Intent start = new Intent(context, target).putExtras(intent);
                start.setAction(intent.getStringExtra("target_action"));
                start.addFlags(intent.getIntExtra("activity_flag", 0) | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(start);
            }
        } else {
            NotificationHub.dispatch(context, action, intent.getBundleExtra(action));
        }
    }
}
