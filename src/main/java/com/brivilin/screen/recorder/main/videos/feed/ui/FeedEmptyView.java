/*
 * Shows one of three states in a frame layout: a loading indicator, an empty message with an icon,
 * or a retry prompt. Each show method sets all three children's visibility, so exactly one is
 * visible whatever the previous state was. The retry child's click is forwarded through an
 * internal listener installed once at inflation, so a caller's listener can be set or replaced at
 * any time, and clicks with no listener set are ignored.
 */
package com.brivilin.screen.recorder.main.videos.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.brivilin.screen.recorder.ui.RecorderReTryView;

public class FeedEmptyView extends FrameLayout {

    private View loadingView;
    private RecorderEmptyView emptyView;
    private RecorderReTryView retryView;

    /**
     * Null until setOnRetryClickListener is called; it is read on every click, so a later
     * replacement takes effect immediately.
     */
    private RecorderReTryView.OnRefreshClickListener retryListener;

    public FeedEmptyView(Context context) {
        this(context, null);
    }

    public FeedEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this frame, which is
        // why the ids are found through this view's findViewById right after.
        inflate(getContext(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_feed_empty_view, this);
        loadingView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.loading_view);
        emptyView = (RecorderEmptyView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.empty_view);
        retryView = (RecorderReTryView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.try_view);
        retryView.setOnRefreshClickListener(new RecorderReTryView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                if (retryListener != null) {
                    retryListener.onRefreshClick();
                }
            }
        });
    }

    /**
     * The tip is passed through as an int, as expected by the empty child's setMessage.
     */
    public void setEmptyTip(int tip) {
        emptyView.setMessage(tip);
    }

    public void setEmptyIcon(int resId) {
        emptyView.setIcon(resId);
    }

    public void setRetryMsg(String retryMsg) {
        retryView.setTitle(retryMsg);
    }

    /**
     * Setting all three visibilities, rather than only the one being shown, keeps any earlier
     * state from staying visible.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        retryView.setVisibility(GONE);
    }

    public void showRetry() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        retryView.setVisibility(GONE);
    }

    public void setOnRetryClickListener(RecorderReTryView.OnRefreshClickListener listener) {
        retryListener = listener;
    }
}
