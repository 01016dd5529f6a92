package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

/** The shown names of the Facebook live privacies. */
public class ShareTextUtil {

    /** "EVERYONE", "ALL_FRIENDS" or "SELF"; any other value is shown as it is. */
    public static String resolveLabel(Context context, String privacy) {
        if ("EVERYONE".equals(privacy)) {
            return context.getString(R.string.screenrec_fb_privacy_everyone);
        } else if ("ALL_FRIENDS".equals(privacy)) {
            return context.getString(R.string.screenrec_fb_privacy_friends);
        } else if ("SELF".equals(privacy)) {
            return context.getString(R.string.screenrec_fb_privacy_self);
        }
        return privacy;
    }
}
