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
}
