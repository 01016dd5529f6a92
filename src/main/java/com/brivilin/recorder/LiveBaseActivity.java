package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

/**
 * Base of the live-streaming screens. Each one names the live platform it belongs to
 * ("youtube", "rtmp", "multicast", ...), which goes with its events.
 */
public class LiveBaseActivity extends BaseActivity {

    private static final String PREFS = "live_source";
    private static final String KEY_SOURCE = "source";

    /** The live platform of this screen. */
    protected String getPlatformName() {
        return "";
    }

    /** Remembers which platform the user set up live from last. */
    public static void recordLiveSource(Context context, String platform) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SOURCE, platform).apply();
        EventLogger.logEvent("live_source", "record", platform);
    }

    /** Opens the first-setup guide of a platform: for RTMP, the add-server page. */
    public static void openGuide(Context context, String platform) {
        recordLiveSource(context, platform);
        EventLogger.logEvent("live_guide", "open", platform);
        if ("rtmp".equals(platform)) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.EditServerActivity");
            intent.putExtra("source", "guide");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Makes the toolbar this screen's action bar, without its title. */
    protected void setupActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
