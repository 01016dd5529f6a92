/*
 * Process-wide preferences for the tool badges. A lazily created singleton, bound to the
 * application context, keeps the badge-dismissed flag in its own preferences file. The per-tool
 * new marks are read and cleared through NewBadgeStore and ToolFlagStore.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

public class ToolsPrefs extends PrefsStore {

    private static volatile ToolsPrefs instance;
    private Context context;

    /**
     * Double-checked locking on the volatile field creates a single instance; after that, the
     * context argument is ignored.
     */
    public static ToolsPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolsPrefs.class) {
                if (instance == null) {
                    instance = new ToolsPrefs(context);
                }
            }
        }
        return instance;
    }

    private ToolsPrefs(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is kept so the singleton does not hold an activity; the passed
        // context is used only if that is null.
        this.context = appContext != null ? appContext : context;
    }

    @Override
    protected SharedPreferences getPrefs() {
        return context.getSharedPreferences("sp_tools_new", Context.MODE_PRIVATE);
    }

    public boolean shouldShowNewBadge() {
        // The badge shows only while it has not been dismissed (default true) and at least one
        // tool still has a new mark.
        return getBoolean("k_stnrd_v200", true) && hasNewTool();
    }

    public void dismissNewBadge() {
        putBoolean("k_stnrd_v200", false);
    }

    private boolean hasNewTool() {
        return hasNewVideoTool() || hasNewStitchTool();
    }

    public boolean hasNewVideoTool() {
        return NewBadgeStore.getInstance(context).hasNewMark();
    }


    public void clearVideoTool() {
        NewBadgeStore.getInstance(context)
                .clearNewMark();
    }

    public boolean hasNewStitchTool() {
        return  ToolFlagStore.getInstance().hasNewMark();
    }

    public void clearStitchTool() {
        ToolFlagStore.getInstance().clearNewMark();
    }
}
