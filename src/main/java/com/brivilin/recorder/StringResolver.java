package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

/** The shown labels of the live privacy values "public", "private" and "unlisted". */
public class StringResolver {

    /** The label of a privacy value; an unknown value is shown as it is. */
    public static String resolve(Context context, String key) {
        if ("public".equals(key)) {
            return context.getString(R.string.screenrec_live_privacy_public);
        } else if ("private".equals(key)) {
            return context.getString(R.string.screenrec_live_privacy_private);
        } else if ("unlisted".equals(key)) {
            return context.getString(R.string.screenrec_live_privacy_unlisted);
        }
        return key;
    }

    public static String getPrivacyLabel(Context context, String privacy) {
        return resolve(context, privacy);
    }
}
