package com.brivilin.recorder;

/** The app a share goes to. */
public class ShareTargetResolver {

    /** Told what is shared to which app, or that the share was cancelled. */
    public interface ShareListener {
        void onShareClicked(String shareText, String packageName, String className);

        /** The text for the chosen app. */
        String getShareText(String originalText, String packageName);

        void onCancel();
    }
}
