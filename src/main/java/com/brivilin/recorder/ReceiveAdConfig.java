package com.brivilin.recorder;

import android.content.Context;

/**
 * The promotion choices of the time-show screen: the ad set whose live-pause showtime is selected
 * (ShowtimeTracker saves it) and the list style (PromotionConfig's flip flag).
 */
public class ReceiveAdConfig {
    static final String PREFS = "receive_ad_config";
    private static ReceiveAdConfig instance;

    private final Context context;

    private ReceiveAdConfig(Context context) {
        this.context = context;
    }

    public static synchronized ReceiveAdConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ReceiveAdConfig(appContext);
        }
        return instance;
    }

    /** The ad set chosen to show in live pauses, or 0. */
    public long getSelectedAdId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("selected_ad_id", 0);
    }

    public boolean isFlipMode() {
        return PromotionConfig.getInstance(context).isFlipStyleEnabled();
    }
}
