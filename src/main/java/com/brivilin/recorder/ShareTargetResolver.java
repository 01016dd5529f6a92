package com.brivilin.recorder;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The apps a text or file can be shared to, and what a share screen tells its caller. A file
 * goes to the system share sheet: type 4 shares a picture (GIF), any other type a video. On API
 * 22+ the sheet reports the picked app to ChosenReceiver, which tells the listener.
 */
public class ShareTargetResolver {

    public interface ShareListener {
        /** The user picked an app (name, activity class, package). */
        void onShareClicked(String name, String className, String packageName);

        /** The text to send to the given app; content is the caller's text. */
        String getShareText(String content, String packageName);

        void onCancel();
    }

    /** Options of the share sheet; none are set by the callers. */
    public interface ShareOptions {
    }

    private final Context context;
    private Intent sendIntent;
    /** The listener of the sheet shown last, told by ChosenReceiver. */
    private static ShareListener chosenListener;

    public ShareTargetResolver(Context context) {
        this.context = context;
    }

    /** With true every app that takes the type is offered (the system sheet offers all). */
    public void setShowAllTargets(boolean showAll) {
    }

    public void load(int type, String path, ShareListener listener) {
        chosenListener = listener;
        sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type == 4 ? "image/*" : "video/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, path));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String text = listener.getShareText(null, null);
        if (text != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
    }

    /**
     * The content:// URI other apps read the file through (this app's FileProvider; a file:// URI
     * throws FileUriExposedException on API 24+). The intent must grant read.
     */
    public static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public void show() {
        PendingIntent picked = PendingIntent.getBroadcast(context, 0, new Intent(context, ChosenReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent chooser = Build.VERSION.SDK_INT >= 22 ? Intent.createChooser(sendIntent, null, picked.getIntentSender())
                : Intent.createChooser(sendIntent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            AppLog.error("ShareTargetResolver", "Cannot open the share sheet: " + e);
        }
    }

    /** Receives the app picked in the share sheet (Intent.EXTRA_CHOSEN_COMPONENT). */
    public static class ChosenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            if (chosenListener != null) {
                String pkg = chosen.getPackageName();
                chosenListener.onShareClicked(AppStoreHelper.getAppName(context, pkg), chosen.getClassName(), pkg);
                chosenListener = null;
            }
        }
    }
}
