package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/**
 * The "new" mark of the stitch-video tool on the tools tab. It shows until the user opens the
 * tool. Uses the application context, so getInstance takes none.
 */
public class ToolFlagStore extends PrefsStore {
    private static final String KEY_STITCH_TOOL_NEW = "k_stitch_tool_new";

    private static ToolFlagStore instance;

    public static synchronized ToolFlagStore getInstance() {
        if (instance == null) {
            instance = new ToolFlagStore();
        }
        return instance;
    }

    private ToolFlagStore() {
    }

    @Override
    protected SharedPreferences getPrefs() {
        return RecorderRecorderApplication.getInstance()
                .getSharedPreferences("sp_tool_flags", Context.MODE_PRIVATE);
    }

    public boolean hasNewMark() {
        return getBoolean(KEY_STITCH_TOOL_NEW, true);
    }

    public void clearNewMark() {
        putBoolean(KEY_STITCH_TOOL_NEW, false);
    }
}
