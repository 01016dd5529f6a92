/*
 * Watches the system auto-rotate setting and reports it as a boolean to one listener.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/** Tells whether auto-rotate is on, when registered and on every change of the setting. */
public class RotationSettingObserver extends ContentObserver {

    public interface Listener {
        void onRotationSettingChanged(boolean enabled);
    }

    private final Context context;
    private Listener listener;

    public RotationSettingObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register() {
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        // Reports the current value right away, so setListener must come before register or that
        // first value is lost.
        onChange(false);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Changes that arrive with no listener set are ignored.
        if (listener != null) {
            // A setting of 1 means on; a missing setting reads as 0 and reports off.
            listener.onRotationSettingChanged(Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        }
    }
}
