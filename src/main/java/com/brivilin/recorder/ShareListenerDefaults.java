package com.brivilin.recorder;

/** The default share text of a ShareTargetResolver.ShareListener: none. */
public class ShareListenerDefaults {
    public static String getShareText(ShareTargetResolver.ShareListener listener, String content, String packageName) {
        return null;
    }
}
