package com.brivilin.recorder;

import android.media.MediaPlayer;
import android.util.Pair;

import java.io.IOException;

/**
 * Plays a video's own sound. Its range is in the edit's time (ms): the owner feeds the edit's
 * position through updatePosition, and the range's end stops the sound and reports completion.
 */
public class AudioPlayer {
    public interface AudioPlayerListener {
        void onCompletion(AudioPlayer player);
    }

    public interface AudioPlayerErrorListener {
        void onError(AudioPlayer player, Exception e);
    }

    private final MediaPlayer player = new MediaPlayer();
    private String path;
    private Pair<Integer, Integer> range;
    private AudioPlayerListener listener;
    private AudioPlayerErrorListener errorListener;

    public AudioPlayer() {
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) {
                errorListener.onError(this, new IOException("media error " + what + "/" + extra));
            }
            return true;
        });
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setRange(Pair<Integer, Integer> range) {
        this.range = range;
    }

    public void setCompletionListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void setErrorListener(AudioPlayerErrorListener listener) {
        this.errorListener = listener;
    }

    /** Loads the file; false if it cannot be played. */
    public boolean prepare() {
        try {
            player.setDataSource(path);
            player.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            AppLog.warn("AudioPlayer", "prepare " + path + ": " + e);
            return false;
        }
    }

    public void seekTo(long ms) {
        player.seekTo((int) ms);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        player.release();
    }

    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** ms of the video file. */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** The edit's position now; past the range's end the sound stops. */
    public void updatePosition(int playerMs) {
        if (range != null && playerMs >= range.second && isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onCompletion(this);
            }
        }
    }
}
