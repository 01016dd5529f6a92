package com.brivilin.recorder;

/** The apps a text or file can be shared to, and what a share screen tells its caller. */
public class ShareTargetResolver {

    public interface ShareListener {
        /** The user picked an app (package, activity class, label). */
        void onShareClicked(String packageName, String className, String shareName);

        /** The text to send to the given app; content is the caller's text. */
        String getShareText(String content, String packageName);

        void onCancel();
    }
}
