/*
 * Keeps one flag in the sp_new_badge preferences through a lazily made singleton. The flag reads
 * true until clearNewMark writes false, so the mark shows on first use.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "new" mark of the cut-video tool on the tools tab. It shows until the user opens the tool.
 */
public class NewBadgeStore extends PrefsStore {
    private static final String KEY_VIDEO_TOOL_NEW = "k_video_tool_new";

    private static NewBadgeStore instance;
    private final Context context;

    /**
     * synchronized keeps two first calls from making two instances. The application context is
     * kept when there is one, so the singleton does not hold on to a screen's context.
     */
    public static synchronized NewBadgeStore getInstance(Context context) {
        if (instance == null) {
            instance = new NewBadgeStore(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private NewBadgeStore(Context context) {
        this.context = context;
    }

    @Override
    protected SharedPreferences getPrefs() {
        return context.getSharedPreferences("sp_new_badge", Context.MODE_PRIVATE);
    }

    public boolean hasNewMark() {
        return getBoolean(KEY_VIDEO_TOOL_NEW, true);
    }

    public void clearNewMark() {
        putBoolean(KEY_VIDEO_TOOL_NEW, false);
    }
}
