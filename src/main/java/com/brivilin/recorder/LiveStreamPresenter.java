package com.brivilin.recorder;

import android.content.Context;

/**
 * Turns the live stream's events and errors into the live state the screens follow
 * (LiveStateMonitor), while it is started and enabled.
 */
public class LiveStreamPresenter {

    public interface StreamCallback {
        void onRetry();

        void onAccountSelected(String accountId);
    }

    private StreamCallback callback;
    private boolean attached;
    private boolean enabled = true;

    public LiveStreamPresenter(Context context) {
    }

    public void setCallback(StreamCallback callback) {
        this.callback = callback;
    }

    public void start() {
        attached = true;
    }

    public void stop() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void dispatchEvent(StreamEventType event) {
        if (!attached || !enabled) {
            return;
        }
        switch (event) {
            case CONNECTING:
                LiveStatus.isPreparing = true;
                LiveStateMonitor.setState(LiveStreamEngine.State.CONNECTING);
                break;
            case LIVE:
                LiveStatus.isPreparing = false;
                LiveStatus.isLiving = true;
                LiveStateMonitor.setState(LiveStreamEngine.State.LIVING);
                break;
            default:
                LiveStatus.isPreparing = false;
                LiveStatus.isLiving = false;
                LiveStateMonitor.setState(LiveStreamEngine.State.STOPPED);
                break;
        }
    }

    /** A failed start or a broken stream stops the live; the error is logged with its code. */
    public void handleError(int errorCode, Exception error) {
        AppLog.warn("LiveStreamPresenter", "live error " + errorCode + ": " + error);
        dispatchEvent(StreamEventType.STOPPED);
    }
}
