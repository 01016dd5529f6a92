/*
 * Hands media and pages to other apps through ACTION_SEND intents: files go straight to one chosen
 * component or, through Builder, to the system chooser, with read permission on the content URI
 * from ShareTargetResolver. Every launch catches RuntimeException and only logs it, so a missing
 * target or app gives the caller no error. It also derives a file's extension and reports
 * shared-video events.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** Sends a file straight to one share target. */
public class ShareLauncher {

    public static void shareVideo(Context context, ShareAppInfo target, String path) {
        send(context, target, path, "video/*");
    }

    public static void shareImage(Context context, ShareAppInfo target, String path) {
        send(context, target, path, "image/*");
    }

    /**
     * setClassName skips the chooser and targets one activity; FLAG_ACTIVITY_NEW_TASK lets this
     * start from a context that is not an activity.
     */
    private static void send(Context context, ShareAppInfo target, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, ShareTargetResolver.getFileUri(context, path));
        intent.setClassName(target.packageName, target.className);
        // Without GRANT_READ_URI_PERMISSION the receiving app could not open the file's content
        // URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // The target is gone.
            AppLog.error("ShareLauncher", "Cannot share " + path + ": " + e);
        }
    }

    /** The file's extension ("mp4"), or "" when it has none. */
    public static String getTypeSuffix(String path) {
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, or it belongs to a folder: "/a.b/video" gives
        // "", "/a/clip.mp4" gives "mp4", and a name ending in "." gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /** Reports a shared video with its length. */
    public static void recordShare(MediaUtils.VideoInfo info) {
        // Integer division drops the remainder, so a duration of 61500 is logged as "61".
        EventLogger.logEvent("share_details", "video_shared", String.valueOf(info.duration / 1000));
    }

    /** A page shared to one app component: its id and its picture's URL. */
    public static class Params {
        public String id;
        public String imageUrl;
        public ShareTarget.ShareTargetBuilder target;
    }

    /** Sends the page (its picture's URL as text, its id as the extra "id") to the target. */
    public static void launch(Activity activity, Params params) {
        // The id travels as a custom "id" extra, which only a receiver reading that key will use.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, params.imageUrl);
        intent.putExtra("id", params.id);
        intent.setClassName(params.target.packageName, params.target.className);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            AppLog.error("ShareLauncher", "Cannot share to " + params.target.className + ": " + e);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects a list of paths and a position; start() shares only the one path at that position.
     */
    public static class Builder {
        private ArrayList<String> paths;
        private int position;
        private String from;

        public Builder setPaths(ArrayList<String> paths) {
            this.paths = paths;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Where the share started, for the statistics. */
        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public void start(Context context) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            // paths must be set and position must index it before start(), or get throws.
            send.putExtra(Intent.EXTRA_STREAM, ShareTargetResolver.getFileUri(context, paths.get(position)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(send, null);
            // NEW_TASK on the chooser lets start() run from a context that is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(chooser);
            } catch (RuntimeException e) {
                AppLog.error("ShareLauncher", "Cannot share " + paths.get(position) + ": " + e);
                return;
            }
            // Logged only once the chooser opened; the early return above skips it on failure.
            EventLogger.logEvent("share", "share_open", from);
        }
    }
}
