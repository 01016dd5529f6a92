/*
 * Holds only a video id, a playing flag and an elapsed-realtime position; prepare and loadVideo
 * post their callbacks to the view's queue, while play, pause and release call the listener at
 * once.
 */
package com.brivilin.screen.recorder.main.videos.live.player.youtube;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivilin.recorder.LiveMessages;
import com.brivilin.recorder.LivePlayerController;
import com.brivilin.recorder.PlayerCallbacks;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.screen.recorder.main.videos.youtube.player.RecorderYouTubePlayer;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.util.List;

/**
 * Stand-in for the embedded YouTube live player (YouTube Android Player API), which is not
 * served. It shows no pictures: prepare reports a successful start, loadVideo reports the video
 * loaded (and playing when auto-play is on), and play/pause/release keep the play state and the
 * position, telling the listener each change. The overlay is the real LivePlayerController; a
 * load error shows its reload button.
 */
public class YouTubeLivePlayer extends RecorderYouTubePlayer {

    private final LivePlayerController controller;
    private PlayerCallbacks.OnInitialResultListener initialResultListener;
    private PlayerCallbacks.OnVideoLoadedListener videoLoadedListener;
    private PlayerCallbacks.OnVideoErrorListener videoErrorListener;
    private PlayerCallbacks.OnPlayStateChangedListener playStateListener;
    private boolean autoPlay;
    private String videoId;
    private boolean playing;
    private long playStartedAt;
    private int positionMs;

    public YouTubeLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new LivePlayerController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A 16:9 box as wide as the screen. */
    public void adjustLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ScreenUtils.getScreenWidth(getContext()) * 9 / 16;
        setLayoutParams(params);
    }

    public void setFullscreen(boolean fullscreen) {
        controller.setFullScreen(fullscreen);
    }

    public void showController() {
        controller.showControlPanel();
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onControllerVisibilityChanged(true);
        }
    }

    public void setOnFullscreenClickListener(View.OnClickListener listener) {
        controller.setOnFullscreenClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        controller.setOnBackClickListener(listener);
    }

    public void setOnPlayClickListener(View.OnClickListener listener) {
        controller.setOnPlayClickListener(listener);
    }

    public void setOnInitialResultListener(PlayerCallbacks.OnInitialResultListener listener) {
        initialResultListener = listener;
    }

    public void setOnVideoLoadedListener(PlayerCallbacks.OnVideoLoadedListener listener) {
        videoLoadedListener = listener;
    }

    public void setOnVideoErrorListener(PlayerCallbacks.OnVideoErrorListener listener) {
        videoErrorListener = listener;
    }

    public void setOnPlayStateChangedListener(PlayerCallbacks.OnPlayStateChangedListener listener) {
        playStateListener = listener;
    }

    public void setLiveControllerListener(LivePlayerController.LiveControllerListener listener) {
        controller.setLiveControllerListener(listener);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Always reports SUCCESS, whereas YouTube player initialization can fail, for example with
     * SERVICE_MISSING when the YouTube app is absent.
     */
    public void prepare() {
        post(() -> {
            if (initialResultListener != null) {
                initialResultListener.onInitialResult(YouTubeInitializationResult.SUCCESS);
            }
        });
    }

    /** An empty id is an error, as the real player reports for a video it cannot find. */
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        positionMs = 0;
        post(() -> {
            if (videoId == null || videoId.isEmpty()) {
                controller.setReloadButtonVisible(true);
                if (videoErrorListener != null) {
                    videoErrorListener.onVideoError("NOT_FOUND");
                }
                return;
            }
            if (videoLoadedListener != null) {
                videoLoadedListener.onVideoLoaded();
            }
            if (autoPlay) {
                play();
            }
        });
    }

    public void play() {
        if (videoId != null && !playing) {
            playing = true;
            playStartedAt = SystemClock.elapsedRealtime();
            tell(PlayerCallbacks.PlayState.PLAYING);
        }
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentTimeMs();
            playing = false;
            tell(PlayerCallbacks.PlayState.PAUSED);
        }
    }

    public void release() {
        pause();
        videoId = null;
        positionMs = 0;
        tell(PlayerCallbacks.PlayState.STOP);
    }

    public void seekTo(int positionMs) {
        this.positionMs = positionMs;
        playStartedAt = SystemClock.elapsedRealtime();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** A live stream never completes. */
    public boolean isCompleted() {
        return false;
    }

    /** A live stream has no known length. */
    public int getDurationMs() {
        return 0;
    }

    /**
     * Counts elapsed realtime since play with no buffering stalls.
     */
    public int getCurrentTimeMs() {
        return playing ? positionMs + (int) (SystemClock.elapsedRealtime() - playStartedAt) : positionMs;
    }

    private void tell(PlayerCallbacks.PlayState state) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(state);
        }
    }

    public void setLiveMode(boolean live) {
        controller.setLiveMode(live);
    }

    public void setVideoTitle(String title) {
        controller.setTitle(title);
    }

    public void setWatcherCount(String count) {
        controller.setWatcherNumber(count);
    }

    public void setCommentEditViewEnabled(boolean enabled) {
        controller.setCommentEditViewEnabled(enabled);
    }

    public void setCommentFuncEnabled(boolean enabled) {
        controller.setCommentFuncEnabled(enabled);
    }

    public void setCommentEditVisible(boolean visible) {
        controller.setCommentPanelVisible(visible);
    }

    public void showChatMessages(List<LiveMessages.Message> messages) {
        controller.displayComments(messages);
    }

    public void setSubscribeVisible(boolean visible) {
        controller.setSubscribeButtonVisible(visible);
    }

    public void setSubscribed(boolean subscribed) {
        controller.setSubscribed(subscribed);
    }

    public void setDonateVisible(boolean visible) {
        controller.setDonateButtonVisible(visible);
    }

    public View getSubscribeView() {
        return controller.getSubscribeView();
    }
}
