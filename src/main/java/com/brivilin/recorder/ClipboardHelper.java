package com.brivilin.recorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Writes install-report records to the clipboard, where the installed app reads which ad was
 * clicked (type and value) and the install value.
 */
public class ClipboardHelper {

    /** A click record: the ad type (splash_ad, pic_banner, vid_banner) and its value. */
    public static void writeClick(Context context, String type, String text) {
        write(context, "click", type + "_" + text);
    }

    public static void writeInstall(Context context, String text) {
        write(context, "install", text);
    }

    private static void write(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
