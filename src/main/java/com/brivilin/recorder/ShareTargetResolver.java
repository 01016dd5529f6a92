package com.brivilin.recorder;

/** The share sheet's targets: the listener told which target the user chose. */
public class ShareTargetResolver {

    /** Told the chosen target (id, its toast text, its resource name), asked the text to share. */
    public interface ShareListener {
        void onShareClicked(String shareItemId, String toastContent, String resId);

        String getShareText(String shareItemId, String toastContent);

        void onCancel();
    }
}
