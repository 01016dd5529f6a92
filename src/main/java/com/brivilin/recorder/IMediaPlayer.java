package com.brivilin.recorder;

/** A video player as its listeners see it. */
public interface IMediaPlayer {
    /** In ms. */
    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, Exception e);
    }
}
