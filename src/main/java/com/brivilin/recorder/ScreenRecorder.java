package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

/**
 * Controls one recording session and reports its state: 0 idle, 1 starting, 2 recording,
 * 3 stopping. Screen capture and encoding are not part of this build: a session only keeps
 * state and its elapsed time, reported once a second while recording.
 */
public class ScreenRecorder {

    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_STOPPING = 3;

    public interface RecorderStateListener {
        void onStateChanged(int state);

        /** The elapsed recording time, formatted for display. */
        void onTimeChanged(String duration);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecorderStateListener listener;
    private int state = STATE_IDLE;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_RECORDING) {
                return;
            }
            if (listener != null) {
                listener.onTimeChanged(TimeFormatter.formatTime(System.currentTimeMillis() - startTime));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setStateListener(RecorderStateListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void start() {
        if (state != STATE_IDLE) {
            return;
        }
        setState(STATE_STARTING);
        startTime = System.currentTimeMillis();
        setState(STATE_RECORDING);
        handler.post(tick);
    }

    public void stop() {
        if (state != STATE_RECORDING) {
            return;
        }
        setState(STATE_STOPPING);
        handler.removeCallbacks(tick);
        setState(STATE_IDLE);
    }

    /** Stops a running session and drops the listener. */
    public void release() {
        stop();
        handler.removeCallbacks(tick);
        listener = null;
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
