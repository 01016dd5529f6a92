package com.brivilin.recorder;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.io.File;

/** Reads video facts and keeps the system media store in step with deleted files. */
public class MediaUtils {

    public static class VideoInfo {
        public String path;
        public long size;
        public long duration;
    }

    /** The size and duration (ms, 0 when it cannot be read) of a video. */
    public static VideoInfo getVideoInfo(String path) {
        VideoInfo info = new VideoInfo();
        info.path = path;
        info.size = new File(path).length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.duration = d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            AppLog.warn("MediaUtils", "No metadata in " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /** Has the media store rescan a deleted file, so it leaves the gallery too. */
    public static void removeMedia(String path) {
        Context context = RecorderRecorderApplication.getInstance();
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
