/*
 * The YouTube platform's live fragment. It owns a LiveStreamPresenter, links it to the live
 * navigator and session callback through the lifecycle, and relays stream events and errors to it.
 * onAttach creates or reuses the presenter, starts it and registers with the navigator. onResume
 * registers the session callback and, while liveState is active, restores the session and
 * registers again. onPause and onDetach undo these registrations, except while a stream or session
 * is still active.
 */
package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

public class YouTubeLiveController extends BaseLiveFragment implements LiveEventListener {
    /**
     * Retry goes to retryListener when one is set. An account choice goes to the navigator
     * together with this controller, and is lost when no navigator is registered.
     */
    private LiveStreamPresenter.StreamCallback playerCallback = new LiveStreamPresenter.StreamCallback() {
        @Override
        public void onRetry() {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }

        @Override
        public void onAccountSelected(String accountId) {
            ILiveNavigator navigator = (ILiveNavigator) ComponentRegistry.getLiveNavigator();
            if (navigator != null) {
                navigator.selectAccount(accountId, YouTubeLiveController.this);
            }
        }
    };
    @Override
    protected void onPlatformToggled(boolean selected) {
        // Tracked on every toggle, on or off.
        AnalyticsTracker.trackPlatform("YouTube");
        if (presenter != null) {
            presenter.setEnabled(selected);
        }
        if (null !=view) {
            view.setLoading(selected);
        }
    }

    @Override
    protected void onRetryRequested() {
        // Clearing the pending flag before refreshing means one pending retry causes exactly one
        // refresh.
        if (AccountManager.getInstance(RecorderRecorderApplication.getInstance()).isPendingRetry()) {
            AccountManager.getInstance(RecorderRecorderApplication.getInstance()).setPendingRetry(false);
            view.refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != view) {
            view.setLoading(true);
        }

        // The presenter is kept across attaches. The callback is set again each time because
        // onDetach clears it.
        if (presenter == null) {
            presenter = new LiveStreamPresenter(context);
        }
        presenter.setCallback(playerCallback);
        presenter.start();

        // Register with navigator
        ILiveNavigator navigator = (ILiveNavigator) ComponentRegistry.getLiveNavigator();
        if (navigator != null) {
            navigator.register(this);
        }
    }

    @Override
    public void onDetach(Context context) {
        super.onDetach(context);
        // Stop and callback removal only apply to a presenter that reports itself attached.
        if (presenter != null && presenter.isAttached()) {
            presenter.stop();
            presenter.setCallback(null);
        }

        // Unregister if there is no active session
        if (!hasActiveSession()) {
            ILiveNavigator navigator = (ILiveNavigator) ComponentRegistry.getLiveNavigator();
            if (navigator != null) {
                navigator.unregister();
            }
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);

        // Register callbacks
        LiveSessionCallback callback = (LiveSessionCallback) ComponentRegistry.getLiveSessionCallback();
        if (callback != null) {
            callback.register(this);
        }

        // Restore the session and re-register while the live state is active
        if (liveState.isActive()) {
            restoreSession(context);
            ILiveNavigator navigator = (ILiveNavigator) ComponentRegistry.getLiveNavigator();
            if (navigator != null) {
                navigator.register(this);
            }
        }
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);

        // Unregister callbacks
        LiveSessionCallback callback = (LiveSessionCallback) ComponentRegistry.getLiveSessionCallback();
        if (callback != null) {
            callback.unregister();
        }

        // Unregister if not streaming
        if (!isStreaming() && liveState != null && !liveState.isActive()) {
            ILiveNavigator navigator = (ILiveNavigator) ComponentRegistry.getLiveNavigator();
            if (navigator != null) {
                navigator.unregister();
            }
        }
    }

    // ========== LiveEventListener Implementation ==========

    @Override
    public void onStreamEvent(StreamEventType event) {
        // The presenter sees every event first. Only LIVE and STOPPED then start or stop the live
        // goal overlay; other events leave it unchanged.
        if (presenter != null) {
            presenter.dispatchEvent(event);
        }
        // The live goal overlay shows while the stream is live.
        if (event == StreamEventType.LIVE) {
            LiveGoalManager.onLiveStarted(RecorderRecorderApplication.getInstance());
        } else if (event == StreamEventType.STOPPED) {
            LiveGoalManager.onLiveStopped();
        }
    }

    @Override
    public void onStreamError(int errorCode, Exception error) {
        // Errors are handled only by the presenter and are dropped when none exists.
        if (presenter != null) {
            presenter.handleError(errorCode, error);
        }
    }
}
