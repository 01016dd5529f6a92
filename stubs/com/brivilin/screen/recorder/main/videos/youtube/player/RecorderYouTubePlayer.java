package com.brivilin.screen.recorder.main.videos.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the app's view over the YouTube Android Player API, which is not served: the base
 * of the player views, telling when their controls are shown or hidden.
 */
public class RecorderYouTubePlayer extends FrameLayout {

    public interface OnControllerVisibilityListener {
        void onControllerVisibilityChanged(boolean show);
    }

    protected OnControllerVisibilityListener controllerVisibilityListener;

    public RecorderYouTubePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnControllerVisibilityListener(OnControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }
}
