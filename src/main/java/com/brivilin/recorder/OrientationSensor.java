/*
 * Rounds the raw angle from OrientationEventListener to the nearest quarter turn before passing it
 * on. Readings arrive only after the base class's enable is called.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.view.OrientationEventListener;

/** Tells the device's angle (0, 90, 180 or 270 degrees, the nearest) while enabled. */
public class OrientationSensor extends OrientationEventListener {

    public interface Listener {
        void onOrientationChanged(int degrees);
    }

    private Listener listener;

    public OrientationSensor(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN comes when the angle cannot be told, such as with the device lying
        // nearly flat, and is dropped.
        if (orientation == ORIENTATION_UNKNOWN || listener == null) {
            return;
        }
        // Adding 45 and dividing by 90 rounds to the nearest quarter turn, and % 4 folds 360 back
        // to 0: 44 gives 0, 46 gives 90, 314 gives 270 and 316 gives 0.
        listener.onOrientationChanged(((orientation + 45) / 90 % 4) * 90);
    }
}
