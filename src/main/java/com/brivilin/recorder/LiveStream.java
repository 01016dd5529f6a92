/*
 * Two callback sets: StateListener for a stream's start and stop, and PublishListener for
 * publishing, encoding and connection outcomes.
 */
package com.brivilin.recorder;

/** Listeners of an RTMP live stream. */
public class LiveStream {

    public interface StateListener {
        void onStart();

        void onStop();
    }

    public interface PublishListener {
        void onStreamingStart();

        void onLiveEncodeError(Exception e);

        void onConnectServerFailed(String error);
    }
}
