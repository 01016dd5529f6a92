/*
 * Keeps the recorder's current state and its listeners in one controller per application context,
 * and turns start, pause, resume and stop requests into intents for ScreenRecordService. The
 * command methods never change state themselves. State moves only when the service calls back
 * through the package-private on* methods, which then notify each listener. Each command is
 * ignored unless the current state allows it: ready moves to recording through startRecord and
 * then onStarted, and stopRecord works from recording or paused.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's state and its listeners. States: 1 ready, 5 recording, 6 paused. Commands go
 * to ScreenRecordService, which reports back through the on* methods.
 */
public class RecordController {
    public static final int STATE_READY = 1;
    public static final int STATE_RECORDING = 5;
    public static final int STATE_PAUSED = 6;

    private static RecordController instance;

    private final Context appContext;
    private final List<RecordStateListener> listeners = new ArrayList<>();
    private int state = STATE_READY;

    /** One controller per application. */
    public static synchronized RecordController getInstance(Context context) {
        // A caller with a different application context gets a fresh controller, with no listeners
        // and state ready.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new RecordController(context.getApplicationContext());
        }
        return instance;
    }

    private RecordController(Context context) {
        appContext = context;
    }

    /** Notes a user of the recorder, by tag (for example "noti_record"). */
    public void bind(String tag) {
        AppLog.log("RecordController", "bound by " + tag);
    }

    public void addListener(RecordStateListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecordStateListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    /** Whether a running recording can be paused (the encoder pauses from Android 7). */
    public boolean isOptionEnabled() {
        // Pausing needs API 24 (Android 7.0) or later; older devices return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public void startRecord() {
        if (state == STATE_READY) {
            send(ScreenRecordService.ACTION_START);
        }
    }

    public void pauseRecord() {
        if (state == STATE_RECORDING) {
            send(ScreenRecordService.ACTION_PAUSE);
        }
    }

    public void resumeRecord() {
        if (state == STATE_PAUSED) {
            send(ScreenRecordService.ACTION_RESUME);
        }
    }

    public void stopRecord() {
        if (state == STATE_RECORDING || state == STATE_PAUSED) {
            send(ScreenRecordService.ACTION_STOP);
        }
    }

    private void send(String action) {
        appContext.startService(new Intent(appContext, ScreenRecordService.class).setAction(action));
    }

    void onStarted() {
        state = STATE_RECORDING;
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordStart();
        }
    }

    void onPaused() {
        state = STATE_PAUSED;
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordPause();
        }
    }

    void onResumed() {
        state = STATE_RECORDING;
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordResume();
        }
    }

    void onStopped(int result, String path, long duration, Exception e) {
        state = STATE_READY;
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordStop(result, path, duration, e);
        }
    }

    void onCancelled() {
        state = STATE_READY;
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordCancel();
        }
    }
}
