/*
 * Callbacks a download sends its listener: start, progress, success with a file path,
 * cancellation, or failure with an error message.
 */
package com.brivilin.recorder;

/**
 * What a download tells its caller.
 */
public class BaseDownloader {

    public interface Listener {
        void onProgressUpdate(int progress);

        void onDownloadSuccess(String path);

        void onDownloadStart();

        void onDownloadCancel();

        void onDownloadFailed(String error);
    }
}
