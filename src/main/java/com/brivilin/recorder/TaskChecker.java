/*
 * Tells the callback, at once and on the caller's thread, whether any of the app's tasks has at
 * least one activity.
 */
package com.brivilin.recorder;

import android.app.ActivityManager;
import android.content.Context;

/** Tells whether the app already has a task with activities. */
public class TaskChecker {

    public interface Callback {
        void onResult(boolean hasTask);
    }

    public static void hasRunningTask(Context context, Callback callback) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean hasTask = false;
        // The loop does not stop at the first match; the result is true if any task has
        // activities.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo().numActivities > 0) {
                hasTask = true;
            }
        }
        callback.onResult(hasTask);
    }
}
