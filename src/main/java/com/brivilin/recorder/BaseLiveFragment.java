package com.brivilin.recorder;

import android.content.Context;

/**
 * The part of a live screen that follows the running stream: its presenter, the control view it
 * shows loading on, and the live state. Not an Android Fragment: the live session attaches,
 * resumes, pauses and detaches it with the screen's context.
 */
public abstract class BaseLiveFragment {

    /** The controls the fragment shows the stream on. */
    public interface ControlView {
        void setLoading(boolean loading);

        void refresh();
    }

    public interface RetryListener {
        void onRetry();
    }

    public interface LiveState {
        boolean isActive();
    }

    protected LiveStreamPresenter presenter;
    protected ControlView view;
    protected RetryListener retryListener;
    /** Active from the start of a stream until it stops. */
    protected LiveState liveState = () -> {
        LiveStreamEngine.State state = LiveStateMonitor.getState();
        return state != null && state != LiveStreamEngine.State.STOPPED;
    };

    public void onAttach(Context context) {
    }

    public void onDetach(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    protected abstract void onPlatformToggled(boolean selected);

    protected abstract void onRetryRequested();

    protected boolean hasActiveSession() {
        return liveState.isActive();
    }

    protected boolean isStreaming() {
        return LiveStateMonitor.getState() == LiveStreamEngine.State.LIVING;
    }

    /** Starts the presenter again for a stream that went on while the screen was away. */
    protected void restoreSession(Context context) {
        if (presenter != null && !presenter.isAttached()) {
            presenter.start();
        }
    }
}
