package com.brivilin.recorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Overlay of a video player: its content layout holds a play button (media_controller_play), a
 * fullscreen button (media_controller_full_screen) and a back button (media_controller_back),
 * whose clicks go to the listeners the player sets. Subclasses add their own controls.
 */
public abstract class BasePlayerController extends FrameLayout implements View.OnClickListener {

    private View playButton;
    private View fullScreenButton;
    private View backButton;
    private OnClickListener playClickListener;
    private OnClickListener fullscreenClickListener;
    private OnClickListener backClickListener;

    public BasePlayerController(Context context) {
        super(context);
    }

    protected void setContentLayout(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        playButton = findViewById(R.id.media_controller_play);
        fullScreenButton = findViewById(R.id.media_controller_full_screen);
        backButton = findViewById(R.id.media_controller_back);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void setOnPlayClickListener(OnClickListener listener) {
        playClickListener = listener;
    }

    public void setOnFullscreenClickListener(OnClickListener listener) {
        fullscreenClickListener = listener;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        OnClickListener listener = v == playButton ? playClickListener
                : v == fullScreenButton ? fullscreenClickListener
                : v == backButton ? backClickListener : null;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public abstract void setFullScreen(boolean fullScreen);

    public abstract boolean showControlPanel();

    public abstract boolean hideControlPanel();

    public void setPlayButtonVisible(boolean visible) {
        playButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Redraws a text field drawn over the video, whose surface does not redraw it by itself. */
    protected void refreshEditView(EditText editText) {
        editText.invalidate();
    }
}
