/*
 * Sends diagnostics about video files that fail to play. A missing file is always logged as an
 * "other" event to both EventLogger and EventSink, and is also logged as an exception when the
 * static debug flag is set. Play errors and file parsing run only under that flag. parseAndReport
 * probes the file on a background thread with MediaTrackProbe and Mp4Parser and joins the findings
 * into one underscore-separated string. reportParseInfo then logs that string both as an event and
 * as a VideoParseInfo exception.
 */
package com.brivilin.screen.recorder.main.debug;

import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.brivilin.recorder.EventSink;
import com.brivilin.recorder.ImageFileChecker;
import com.brivilin.recorder.MediaTrackProbe;
import com.brivilin.recorder.Mp4Parser;
import com.brivilin.recorder.Mp4Track;
import com.brivilin.recorder.EventLogger;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.ThreadUtils;

/**
 * 1+手机为什么看不了视频
 */

public class OnePlusDebug {

    /**
     * Read once when the class loads and checked by every report path, so each debug-only branch
     * is fixed for the life of the process.
     */
    private static final boolean debug = ScreenUtils.isDebugBuild();

    public static void reportFileNotFound(String filePath, String option) {
        if (debug) {
            EventLogger.logException(new FileNotFoundException(filePath + " not found. <" + option + ">"));
        }
        // The event bundle is sent whatever the debug flag is, and to both sinks; only the
        // exception above depends on the flag.
        Bundle b = new Bundle();
        b.putString("event", "play_file_not_found");
        b.putString("value", filePath);
        b.putString("source", option);
        EventLogger.logEvent("other", b);
        EventSink.getInstance().log("other", b);
    }

    public static void reportPlayError(String path, String info) {
        if (debug) {
            EventLogger.logException(new PlayErrorException(info));
            // The parse runs on a background thread, so this returns before any parse report has
            // been logged.
            parseAndReport(path, "playError");
        }
    }

    /**
     * 解析视频文件，查看特殊手机上视频播放失败的原因
     */
    public static void parseAndReport(String baseFilePath, String source) {
        // Below API 26 (O) nothing is probed or reported, even in debug.
        if (!debug || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ThreadUtils.runInBackground(() -> {
            // For "/a.mp4" coming from reportPlayError, the string starts as "/a.mp4_playError",
            // and each check below appends its own tag.
            StringBuilder sb = new StringBuilder(baseFilePath + "_" + source);
            if (!ImageFileChecker.exists(baseFilePath)) {
                sb.append("_FileNotFound");
            }
            MediaFormat[] formats = MediaTrackProbe.extractFormats(baseFilePath);
            // Only formats[1] decides success; formats[0] is then reported as a true/false flag
            // after it, e.g. "_MediaExtractorOK_true_false".
            if (formats[1] != null) {
                sb.append("_MediaExtractorOK_").append(true).append("_").append(formats[0] != null);
            } else {
                sb.append("_MediaExtractorFailed");
            }
            Mp4Parser parser = new Mp4Parser();
            parser.setVerbose(true);
            try {
                parser.start(baseFilePath);
                Mp4Track videoTrack = parser.parseVideoTrack();
                if (videoTrack != null) {
                    sb.append("_MP4Parser_").append(videoTrack.codec).append("_").append(videoTrack.info.timescale)
                            .append("_").append(videoTrack.info.samples.length);
                    String debugInfo = parser.getDebugInfo();
                    sb.append("_").append(debugInfo);
                } else {
                    sb.append("_MP4ParserNoVideoTrack");
                }
            } catch (Exception e) {
                // A parser failure is recorded instead of thrown, and the cause's message is
                // appended with no separator. Any partial debug info is kept, and the Android
                // level is still added afterwards.
                sb.append("_MP4ParserFailed_").append(e.getMessage()).append(e.getCause() != null ? e.getCause().getMessage() : "");
                String debugInfo = parser.getDebugInfo();
                if (!TextUtils.isEmpty(debugInfo)) {
                    sb.append("_").append(debugInfo);
                }
            }
            sb.append("_android").append(Build.VERSION.SDK_INT);

            reportParseInfo(sb.toString());
        });
    }

    private static void reportParseInfo(String info) {
        Bundle b = new Bundle();
        b.putString("event", "one_plus_parse_info");
        b.putString("value", info);
        EventLogger.logEvent("other", b);
        // The same string is also sent as an exception, so it appears in the exception log as well
        // as the event log.
        EventLogger.logException(new VideoParseInfo(info));
    }

    @Keep
    static class VideoParseInfo extends Exception {
        VideoParseInfo(String msg) {
            super(msg);
        }
    }

    @Keep
    static class PlayErrorException extends Exception {
        PlayErrorException(String msg) {
            super(msg);
        }
    }

    @Keep
    static class FileNotFoundException extends Exception {
        FileNotFoundException(String msg) {
            super(msg);
        }
    }

}
