/*
 * Logs two record_details events for the screen-capture permission prompt; release ignores its
 * context.
 */
package com.brivilin.recorder;

import android.content.Context;

/** Reports the screen-capture permission prompt. */
public class PermissionTracker {
    public static void onPromptDismissed() {
        EventLogger.logEvent("record_details", "authorization_prompt_dismiss", null);
    }

    public static void release(Context context) {
        EventLogger.logEvent("record_details", "authorization_page_close", null);
    }
}
