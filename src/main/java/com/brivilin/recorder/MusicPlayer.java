/*
 * Wraps one MediaPlayer and a main-thread Handler. start plays and begins a 100 ms poll that
 * watches for the range's end, while MediaPlayer's own completion listener covers the real end of
 * the file. The setters only store values, so setDataSource comes before prepare, and seekTo
 * shifts positions by the range's start. Both end paths restart from the range's start when
 * looping and otherwise report to the listener; stop releases the player for good.
 */
package com.brivilin.recorder;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.IOException;

/**
 * Plays a part (range, ms) of a music file; at the part's end it starts again when looping, or
 * stops and reports completion.
 */
public class MusicPlayer {
    public interface MusicPlayerListener {
        void onCompletion(MusicPlayer player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private String path;
    private Pair<Integer, Integer> range;
    private boolean looping;
    private MusicPlayerListener listener;
    /**
     * Stops rescheduling itself as soon as the player is not playing, so a pause ends the polling
     * until the next start posts it again.
     */
    private final Runnable watch = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            // range.second is an absolute position in the file: with range (5000, 20000), the part
            // ends once the position reaches 20000.
            if (range != null && player.getCurrentPosition() >= range.second) {
                if (looping) {
                    seekTo(0);
                } else {
                    pause();
                    if (listener != null) {
                        listener.onCompletion(MusicPlayer.this);
                    }
                    return;
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    public MusicPlayer() {
        // Fires at the file's real end, when playback has already stopped. When looping, it jumps
        // back to the range start and starts playing again.
        player.setOnCompletionListener(mp -> {
            if (looping) {
                seekTo(0);
                player.start();
            } else if (listener != null) {
                listener.onCompletion(this);
            }
        });
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setRange(Pair<Integer, Integer> range) {
        this.range = range;
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setCompletionListener(MusicPlayerListener listener) {
        this.listener = listener;
    }

    /** Loads the file; false if it cannot be played. */
    public boolean prepare() {
        try {
            player.setDataSource(path);
            player.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            AppLog.warn("MusicPlayer", "prepare " + path + ": " + e);
            return false;
        }
    }

    public void start() {
        player.start();
        handler.post(watch);
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(watch);
        player.release();
    }

    /** ms from the start of the range. */
    public void seekTo(int ms) {
        // With range (5000, 20000), seekTo(0) seeks to 5000 in the file.
        player.seekTo(ms + (range == null ? 0 : range.first));
    }

    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
