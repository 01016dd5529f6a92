/*
 * Checks an id by asking the application's resources for its name; an unknown id throws
 * NotFoundException, which is caught and gives false.
 */
package com.brivilin.recorder;

import android.content.res.Resources;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Whether a resource id exists in the app's resources. */
public class ResourceUtils {
    public static boolean hasResource(int resId) {
        try {
            RecorderRecorderApplication.getInstance().getResources().getResourceName(resId);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
