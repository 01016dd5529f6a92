package com.brivilin.recorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Copies a text to the clipboard under a label. */
public class EventTracker {

    public static void copyText(String label, String text) {
        Context context = RecorderRecorderApplication.getInstance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
