package com.brivilin.recorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Copies a text to the clipboard under a label. */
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
}
