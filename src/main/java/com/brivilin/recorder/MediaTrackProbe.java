package com.brivilin.recorder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/** Reads a media file's track formats with the platform extractor. */
public class MediaTrackProbe {

    /** [0] the first audio track's format, [1] the first video track's; null where none was read. */
    public static MediaFormat[] extractFormats(String path) {
        MediaFormat[] formats = new MediaFormat[2];
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("audio/") && formats[0] == null) {
                    formats[0] = format;
                } else if (mime.startsWith("video/") && formats[1] == null) {
                    formats[1] = format;
                }
            }
        } catch (Exception e) {
            AppLog.warn("MediaTrackProbe", "cannot read " + path + ": " + e);
        } finally {
            extractor.release();
        }
        return formats;
    }
}
