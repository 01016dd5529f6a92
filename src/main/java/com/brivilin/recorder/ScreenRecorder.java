/*
 * Mirrors the shared RecordController into four UI states for one screen and keeps a main-thread
 * ticker that reports the elapsed time each second while recording. Controller callbacks move the
 * state, while start and stop act only from idle and from recording and hand the work to the
 * controller. Pauses are handled by pushing startTime forward by the paused span, so the ticker
 * shows recorded time without the pauses.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The home record button's view of the recorder (RecordController and ScreenRecordService). It
 * reports 0 idle, 1 starting (waiting for the capture permission), 2 recording (paused too) and
 * 3 stopping, and the recorded time once a second. When a recording is saved it shows the result
 * dialog.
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
    private final Context context;
    private final RecordController controller;
    private RecorderStateListener listener;
    private int state = STATE_IDLE;
    private long startTime;
    private long pausedAt;

    /**
     * Reschedules itself every 1000 ms; removing it from the handler, or leaving STATE_RECORDING,
     * ends the chain.
     */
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

    private final RecordStateListener recordListener = new RecordStateListener() {
        @Override
        public void onRecordStart() {
            startTime = System.currentTimeMillis();
            setState(STATE_RECORDING);
            handler.post(tick);
        }

        @Override
        public void onRecordStop(int result, String path, long duration, Exception e) {
            handler.removeCallbacks(tick);
            setState(STATE_IDLE);
            if (result == 0) {
                new RecordResultDialog(context, path, 0).show();
            }
        }

        @Override
        public void onRecordPause() {
            pausedAt = System.currentTimeMillis();
            handler.removeCallbacks(tick);
        }

        @Override
        public void onRecordResume() {
            // Shifts the start by the pause length: started at 0 s, paused at 40 s, resumed at 50
            // s gives startTime 10 s, so the display reads 40 s again.
            startTime += System.currentTimeMillis() - pausedAt;
            handler.post(tick);
        }

        @Override
        public void onRecordCancel() {
            setState(STATE_IDLE);
        }
    };

    public ScreenRecorder(Context context) {
        this.context = context;
        controller = RecordController.getInstance(context);
        controller.addListener(recordListener);
        // A recording started elsewhere (the notification) is already running.
        if (controller.getState() != RecordController.STATE_READY) {
            state = STATE_RECORDING;
            startTime = System.currentTimeMillis();
            if (controller.getState() == RecordController.STATE_PAUSED) {
                pausedAt = startTime;
            } else {
                handler.post(tick);
            }
        }
    }

    public void setStateListener(RecorderStateListener listener) {
        this.listener = listener;
        // Only STATE_RECORDING is replayed at once, so a listener attached during a recording
        // started elsewhere shows it straight away.
        if (state == STATE_RECORDING) {
            listener.onStateChanged(state);
        }
    }

    public int getState() {
        return state;
    }

    public void start() {
        if (state != STATE_IDLE) {
            return;
        }
        setState(STATE_STARTING);
        controller.startRecord();
    }

    public void stop() {
        if (state != STATE_RECORDING) {
            return;
        }
        setState(STATE_STOPPING);
        controller.stopRecord();
    }

    /** Drops the listeners; a running recording goes on (the notification still controls it). */
    public void release() {
        handler.removeCallbacks(tick);
        controller.removeListener(recordListener);
        listener = null;
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
