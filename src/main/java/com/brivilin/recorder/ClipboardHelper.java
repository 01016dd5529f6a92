package com.brivilin.recorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/**
 * Puts the clicked promotion on the clipboard before the store opens, so the installed app can
 * tell which promotion (ad id and list) brought it.
 */
public class ClipboardHelper {

    public static void record(String adId, String mode) {
        Context context = RecorderRecorderApplication.getInstance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("promotion", adId + "_" + mode));
    }

    /** A promotion's download link was copied from the time-show screen. */
    public static void onLinkCopied(String promotionKey, String mode) {
        EventLogger.logEvent("promotion", "link_copied", promotionKey + "_" + mode);
    }

    /**
     * Install-report test records: a click record with the ad type (splash_ad, pic_banner,
     * vid_banner) and its value, and the install value.
     */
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
