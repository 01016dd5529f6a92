/*
 * Plays by the clock: setVideoPath reads a duration in the background, start stamps an uptime
 * base, getCurrentPosition adds elapsed time to the saved position, and a 100 ms tick loops or
 * completes at the duration.
 */
package com.brivilin.screen.recorder.main.player.exo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivilin.recorder.IMediaPlayer;
import com.brivilin.recorder.MediaUtils;
import com.brivilin.recorder.ThreadUtils;

/**
 * Stand-in for the ExoPlayer-based GL video view (ExoPlayer is not served, and decoding needs a
 * device): it reads the file's duration, then keeps a play position over it by the clock, with a
 * play/pause button, seeking, completion and errors. No pictures are shown.
 */
public class ExoGLVideoPlayer extends FrameLayout implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView playButton;
    private long duration;
    private boolean looping;
    private boolean playing;
    private boolean prepared;
    private long position;
    private long startedAt;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playing && getCurrentPosition() >= duration) {
                if (looping) {
                    seekTo(0);
                } else {
                    pause();
                    position = duration;
                    if (completionListener != null) {
                        completionListener.onCompletion(ExoGLVideoPlayer.this);
                    }
                    return;
                }
            }
            if (playing) {
                handler.postDelayed(this, 100);
            }
        }
    };

    public ExoGLVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new TextView(context);
        playButton.setGravity(Gravity.CENTER);
        playButton.setTextColor(0xFFFFFFFF);
        playButton.setBackgroundColor(0x88000000);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updatePlayButton();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorLietener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPlayBtnClickListener(View.OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    /** Reads the duration off the main thread, then reports prepared or an error. */
    public void setVideoPath(String path) {
        ThreadUtils.runInBackground(() -> {
            long found = MediaUtils.getVideoInfo(path).duration;
            ThreadUtils.runOnUiThread(() -> {
                if (found > 0) {
                    duration = found;
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(this);
                    }
                } else if (errorListener != null) {
                    errorListener.onError(this, new IllegalArgumentException("no duration: " + path));
                }
            });
        });
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        start();
    }

    public void stop() {
        pause();
        position = 0;
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(ms, duration));
        startedAt = SystemClock.uptimeMillis();
    }

    /**
     * The position grows with uptime alone, so it never stalls for buffering or a slow decoder as
     * an ExoPlayer position can.
     */
    public int getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return (int) Math.min(now, duration);
    }

    /** After the end: back to the start, paused. */
    public void handleCompletion() {
        position = 0;
        updatePlayButton();
    }

    public void updatePlayButton() {
        playButton.setText(playing ? "Pause" : "Play");
    }
}
