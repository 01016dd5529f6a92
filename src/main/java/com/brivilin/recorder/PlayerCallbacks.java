/*
 * Groups the player's state values and the one-method listeners that report initialization,
 * loading, errors and play-state changes.
 */
package com.brivilin.recorder;

import com.google.android.youtube.player.YouTubeInitializationResult;

/** What the video player tells its screen. */
public class PlayerCallbacks {

    /**
     * STOP is the third state besides playing and paused.
     */
    public enum PlayState {
        PLAYING, PAUSED, STOP
    }

    public interface OnInitialResultListener {
        void onInitialResult(YouTubeInitializationResult result);
    }

    public interface OnVideoLoadedListener {
        void onVideoLoaded();
    }

    public interface OnVideoErrorListener {
        void onVideoError(String error);
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(PlayState state);
    }
}
