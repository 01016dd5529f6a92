package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The apps a text or file can be shared to, and what a share screen tells its caller. A file
 * goes to the system share sheet: type 4 shares a picture (GIF), any other type a video.
 */
public class ShareTargetResolver {

    public interface ShareListener {
        /** The user picked an app (package, activity class, label). */
        void onShareClicked(String packageName, String className, String shareName);

        /** The text to send to the given app; content is the caller's text. */
        String getShareText(String content, String packageName);

        void onCancel();
    }

    /** Options of the share sheet; none are set by the callers. */
    public interface ShareOptions {
    }

    private final Context context;
    private Intent sendIntent;

    public ShareTargetResolver(Context context) {
        this.context = context;
    }

    /** With true every app that takes the type is offered (the system sheet offers all). */
    public void setShowAllTargets(boolean showAll) {
    }

    public void load(int type, String path, ShareListener listener) {
        sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type == 4 ? "image/*" : "video/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        String text = listener.getShareText(null, null);
        if (text != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
    }

    public void show() {
        Intent chooser = Intent.createChooser(sendIntent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            AppLog.error("ShareTargetResolver", "Cannot open the share sheet: " + e);
        }
    }
}
