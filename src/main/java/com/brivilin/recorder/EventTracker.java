package com.brivilin.recorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/**
 * Copies a text to the clipboard under a label; also the second analytics sink (no service is
 * linked, so its events go to the EventLogger's log).
 */
public class EventTracker {

    public static void copyText(String label, String text) {
        Context context = RecorderRecorderApplication.getInstance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /** A debug record: logged under the tag. */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker get() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EventLogger.logEvent(name, params);
    }
}
