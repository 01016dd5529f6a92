/*
 * One shared instance starts a FileDownloader for each name and URL given, and tracks the running
 * downloaders and a URL-to-path map under its own lock. download reports start, progress, cancel,
 * failure, and success once all files are saved, all to one callback. getLocalPath answers later
 * from the map, and clearCache cancels the downloads still running.
 */
package com.brivilin.recorder;

import android.net.Uri;
import android.util.ArrayMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files (product videos) into a folder through FileDownloader and remembers where each
 * URL was saved. Callbacks come on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(List<String> paths);

        void onCancel();

        void onFailure(String msg);
    }

    private final List<FileDownloader> running = new ArrayList<>();
    private final ArrayMap<String, String> saved = new ArrayMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Where the URL was downloaded to, or null when it was not (or the file is gone). */
    public synchronized String getLocalPath(String url) {
        String path = saved.get(url);
        // A recorded path whose file has since been deleted counts as not downloaded.
        return path != null && new File(path).exists() ? path : null;
    }

    public String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /** One name per URL: the URL's MD5 in hex, then the suffix. */
    public static String getFileName(String url, String suffix) {
        try {
            // The same URL always gives the same name: 32 hex digits from the 16 digest bytes,
            // followed by the suffix.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.append(suffix).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Downloads each name -> URL into dir; success lists the paths once all are saved. */
    public void download(String dir, ArrayMap<String, String> nameToUrl, DownloadCallback callback) {
        // Only onStart and onCancel go through ThreadUtils.runOnUiThread; progress, success and
        // failure are called straight from the listener.
        ThreadUtils.runOnUiThread(callback::onStart);
        List<String> paths = new ArrayList<>();
        // With an empty map the loop starts nothing, so onStart is the only thing ever reported.
        int total = nameToUrl.size();
        for (int i = 0; i < total; i++) {
            String url = nameToUrl.valueAt(i);
            String path = new File(dir, nameToUrl.keyAt(i)).getPath();
            // A one-slot array lets the listener remove its own downloader, which is not yet
            // assigned when the listener is built.
            FileDownloader[] self = new FileDownloader[1];
            self[0] = new FileDownloader(path, url, "DownloadManager", new BaseDownloader.Listener() {
                @Override
                public void onProgressUpdate(int progress) {
                }

                @Override
                public void onDownloadSuccess(String savedPath) {
                    synchronized (DownloadManager.this) {
                        running.remove(self[0]);
                        saved.put(url, savedPath);
                    }
                    paths.add(savedPath);
                    // Progress counts finished files, not bytes: with three files it reports 33,
                    // 66 and then 100, followed by onSuccess with all the paths.
                    callback.onProgress(paths.size() * 100 / total);
                    if (paths.size() == total) {
                        callback.onSuccess(paths);
                    }
                }

                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadCancel() {
                    ThreadUtils.runOnUiThread(callback::onCancel);
                }

                @Override
                public void onDownloadFailed(String error) {
                    synchronized (DownloadManager.this) {
                        running.remove(self[0]);
                    }
                    callback.onFailure(error);
                }
            });
            synchronized (this) {
                running.add(self[0]);
            }
            self[0].start();
        }
    }

    /** Cancels the downloads still running. */
    public void clearCache() {
        List<FileDownloader> downloads;
        synchronized (this) {
            // The list is copied and cleared under the lock, and cancel runs only after the lock
            // is released.
            downloads = new ArrayList<>(running);
            running.clear();
        }
        for (FileDownloader download : downloads) {
            download.cancel();
        }
    }
}
