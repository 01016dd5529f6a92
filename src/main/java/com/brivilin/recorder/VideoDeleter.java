package com.brivilin.recorder;

/** The outcome of deleting a video. */
public class VideoDeleter {
    public interface DeleteCallback {
        void onDeleted();

        void onFailed();
    }
}
