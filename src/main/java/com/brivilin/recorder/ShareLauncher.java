package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Sends a file straight to one share target. */
public class ShareLauncher {

    public static void shareVideo(Context context, ShareAppInfo target, String path) {
        send(context, target, path, "video/*");
    }

    public static void shareImage(Context context, ShareAppInfo target, String path) {
        send(context, target, path, "image/*");
    }

    private static void send(Context context, ShareAppInfo target, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setClassName(target.packageName, target.className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // The target is gone, or the platform refuses file URIs.
            AppLog.error("ShareLauncher", "Cannot share " + path + ": " + e);
        }
    }

    /** The file's extension ("mp4"), or "" when it has none. */
    public static String getTypeSuffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /** Reports a shared video with its length. */
    public static void recordShare(MediaUtils.VideoInfo info) {
        EventLogger.logEvent("share_details", "video_shared", String.valueOf(info.duration / 1000));
    }
}
