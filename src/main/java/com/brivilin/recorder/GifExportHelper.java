/*
 * Shows the progress view, names the GIF after the current time to the second, and converts on a
 * background thread. Progress steps, the final toast and the callback are posted to the main
 * thread, where the view is hidden either way.
 */
package com.brivilin.recorder;

import android.app.Activity;

import com.brivilin.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs a GIF conversion on a worker thread into the GIF folder, showing its progress, and reports
 * the end on the main thread.
 */
public class GifExportHelper {
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static void startExport(Activity activity, String videoPath, GifConverter converter,
                                   VideoEditProgressView progressView, Callback callback) {
        progressView.setProgress(0);
        progressView.show();
        String dir = ProductConfig.gifDir.getPath();
        // With no GIF folder the path is built only so output is defined; the conversion is then
        // skipped and reported as failed.
        File output = new File(dir == null ? "" : dir,
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".gif");
        ThreadUtils.runInBackground(() -> {
            boolean success;
            try {
                success = dir != null && converter.convert(videoPath, output,
                        percent -> activity.runOnUiThread(() -> progressView.setProgress(percent)));
            } catch (IOException e) {
                AppLog.warn("GifExportHelper", "export " + videoPath + ": " + e);
                // A failed read may leave a partial file, so it is removed.
                output.delete();
                success = false;
            }
            // Copied into a final local because success is assigned in two branches and the lambda
            // needs an effectively final value.
            boolean saved = success;
            ThreadUtils.runOnUiThread(() -> {
                progressView.hide();
                if (saved) {
                    ToastUtil.show(R.string.screenrec_gif_saved);
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            });
        });
    }
}
