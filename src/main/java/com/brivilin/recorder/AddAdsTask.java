package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a copy of a video with the promotion added, and reports its two phases to the host's
 * progress view: fetching the promotion materials, then generating the new video. The materials
 * server and the video encoder are not part of this build: the first phase has nothing to fetch
 * and the second writes the source video's bytes to "<name>_ads.<ext>" beside it. The work file
 * lives in the cache until it is complete. One task runs at a time; cancel stops it and deletes
 * the unfinished file.
 */
public class AddAdsTask {
    private static final String TAG = "AddAdsTask";

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialogHost host;
    private volatile boolean cancelled;
    private Thread worker;

    public AddAdsTask(Activity activity, ProgressDialogHost host) {
        this.appContext = activity.getApplicationContext();
        this.host = host;
    }

    /** Cache folder for unfinished outputs (cleared at start-up by HomeInitializer). */
    static File getWorkDir(Context context) {
        return new File(context.getCacheDir(), "add_ads");
    }

    public void start(String path) {
        cancelled = false;
        host.showProgress();
        host.onDownloadStart();
        worker = new Thread(() -> run(path), TAG);
        worker.start();
    }

    private void run(String path) {
        File source = new File(path);
        File dir = getWorkDir(appContext);
        dir.mkdirs();
        File work = new File(dir, System.currentTimeMillis() + ".tmp");
        boolean ok = false;
        try {
            // Nothing to fetch: the materials phase completes at once.
            post(() -> host.onDownloadProgress(100));
            post(() -> host.onGenerateStart());
            long total = source.length();
            long done = 0;
            int lastPercent = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(work)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(() -> host.onGenerateProgress(percent));
                    }
                }
            }
            // The cache may be on another file system than the video, where rename fails.
            File output = outputFile(source);
            ok = !cancelled && (work.renameTo(output) || copy(work, output));
        } catch (IOException e) {
            AppLog.error(TAG, "Failed to add ads to " + path + ": " + e);
        } finally {
            work.delete();
        }
        boolean success = ok;
        post(() -> {
            host.hideProgress();
            if (success) {
                host.onTaskSuccess();
            } else {
                host.onTaskFailed();
            }
        });
    }

    private static boolean copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    private static File outputFile(File source) {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String out = dot > 0 ? name.substring(0, dot) + "_ads" + name.substring(dot) : name + "_ads";
        return new File(source.getParentFile(), out);
    }

    /** Runs a host callback on the main thread unless the task was released meanwhile. */
    private void post(Runnable r) {
        mainHandler.post(() -> {
            if (host != null) {
                r.run();
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    /** Cancels and drops the host; no callback reaches it afterwards. */
    public void release() {
        cancelled = true;
        host = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
