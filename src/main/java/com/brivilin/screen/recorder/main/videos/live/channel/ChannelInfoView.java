/*
 * Shows a live channel's header in a FrameLayout: a blurred avatar background, the avatar, a
 * verified badge, the name, the subscriber count, and subscribe and donate buttons. setChannelInfo
 * fills every part once, and updateChannelInfo and updateDonateButton refresh parts of it later. A
 * tap on subscribe swaps the button content for a spinner and disables the button until the next
 * updateChannelInfo or setChannelInfo call restores it. Taps on either button are passed to a
 * single optional ButtonClickListener. The views are looked up once in the constructor, so every
 * other method relies on the inflated layout containing all the referenced ids.
 */
package com.brivilin.screen.recorder.main.videos.live.channel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilin.recorder.BlurTransformation;
import com.brivilin.recorder.DonateInfo;
import com.bumptech.glide.Glide;
import com.brivilin.recorder.LiveChannelInfo;

public class ChannelInfoView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarIcon;
    private ImageView avatarBlurBg;
    private View identityVIcon;
    private TextView channelName;
    private TextView subscribeCount;
    private View subscribeBtn;
    private TextView subscribeBtnText;
    private ImageView subscribeBtnIcon;
    private View donateBtn;
    private ProgressBar subLoading;

    /**
     * May be null, in which case taps still change the local button state but nothing is notified.
     */
    private ButtonClickListener listener;

    public ChannelInfoView(Context context) {
        this(context, null);
    }

    public ChannelInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the layout's children directly to this view, and it
        // must run before initViews because findViewById only searches those children.
        inflate(context, com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_channel_info_view, this);
        initViews();
    }

    private void initViews() {
        avatarIcon = (ImageView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.channel_avatar_icon);
        avatarBlurBg = (ImageView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.channel_avatar_blur_bg);
        identityVIcon = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.channel_identity_v_icon);
        channelName = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.channel_name);
        subscribeCount = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_count);
        subscribeBtn = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_btn);
        subscribeBtnText = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_btn_text);
        subscribeBtnIcon = (ImageView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_btn_icon);
        donateBtn = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.donate_btn);
        subLoading = (ProgressBar) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sub_loading);

        // The count and both buttons start hidden, and only setChannelInfo decides whether they
        // are shown.
        subscribeCount.setVisibility(GONE);
        subscribeBtn.setVisibility(GONE);
        donateBtn.setVisibility(GONE);

        subscribeBtn.setOnClickListener(this);
        donateBtn.setOnClickListener(this);
    }

    public void setChannelInfo(final LiveChannelInfo channelInfo) {
        final Context context = getContext();
        // The same avatar URL is loaded twice: center-cropped and blurred for the background, and
        // unchanged for the icon, each with its own drawable used while loading and on error.
        Glide.with(context).load(channelInfo.avatarUrl)
                .error(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_channel_avatar_bg_placeholder).placeholder(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_channel_avatar_bg_placeholder)
                .centerCrop().transform(new BlurTransformation(context, 2, 7)).into(avatarBlurBg);
        Glide.with(context).load(channelInfo.avatarUrl)
                .placeholder(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_default_icon_big)
                .error(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_default_icon_big).into(avatarIcon);
        identityVIcon.setVisibility(channelInfo.isVerified() ? VISIBLE : GONE);
        channelName.setText(channelInfo.name);
        // updateChannelInfo below rewrites this text with the count clamped at zero, so a
        // subscriberCount of -5 ends up displayed as 0.
        if (channelInfo.hideSubscriberCount) {
            subscribeCount.setVisibility(GONE);
        } else {
            subscribeCount.setText(context.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_number_subscriber, String.valueOf(channelInfo.subscriberCount)));
            subscribeCount.setVisibility(VISIBLE);
        }
        updateChannelInfo(channelInfo);
        updateDonateButton(channelInfo.donateInfo);
    }
    
    /**
     * Call this after a subscribe request finishes, because it is what ends the loading state and
     * re-enables the button that onClick disabled.
     */
    public void updateChannelInfo(LiveChannelInfo channelInfo) {
        updateSubscribeButton(channelInfo);
        updateSubscribeCount(channelInfo);
    }

    public void updateDonateButton(DonateInfo donateInfo) {
        // The button is shown only when all three hold: info is present, it is enabled, and the
        // URL is neither null nor empty.
        if (donateInfo == null || !donateInfo.enabled || TextUtils.isEmpty(donateInfo.donateUrl)) {
            donateBtn.setVisibility(GONE);
        } else {
            donateBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * The spinner and the icon-plus-text pair are always set to opposite visibilities, so exactly
     * one of them shows inside the button.
     */
    private void setLoading(boolean isLoading) {
        subLoading.setVisibility(isLoading ? VISIBLE : GONE);
        subscribeBtnIcon.setVisibility(isLoading ? GONE : VISIBLE);
        subscribeBtnText.setVisibility(isLoading ? GONE : VISIBLE);
    }

    private void updateSubscribeButton(LiveChannelInfo channelInfo) {
        // Enabling happens before the hide check, so a button that a tap disabled is re-enabled
        // even when it is now hidden.
        subscribeBtn.setEnabled(true);
        if (channelInfo.hideSubscribeButton) {
            subscribeBtn.setVisibility(GONE);
        } else {
            subscribeBtn.setVisibility(VISIBLE);
            subscribeBtn.setEnabled(true);
            setLoading(false);
            // The subscribed state dims the icon and text to 0.7 alpha. Each branch also tints the
            // spinner, so the next loading spinner takes the gray or accent color of the state it
            // replaces.
            if (channelInfo.subscribed) {
                subscribeBtn.setBackgroundResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_detail_subscribed_btn_bg);
                subscribeBtnIcon.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_detail_subscribe_del_icon);
                subscribeBtnIcon.setAlpha(0.7f);
                subscribeBtnText.setAlpha(0.7f);
                subscribeBtnText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_subscribed);
                subLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.screenrecorder.screencapture.videoeditor.R.color.text_light_gray), PorterDuff.Mode.SRC_IN);
            } else {
                subscribeBtn.setBackgroundResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_detail_subscribe_btn_bg);
                subscribeBtnIcon.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_detail_subscribe_add_icon);
                subscribeBtnIcon.setAlpha(1.0f);
                subscribeBtnText.setAlpha(1.0f);
                subscribeBtnText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_subscribe);
                subLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_subscribe_accent_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void updateSubscribeCount(LiveChannelInfo channelInfo) {
        if (channelInfo.hideSubscriberCount) {
            subscribeCount.setVisibility(GONE);
        } else {
            subscribeCount.setVisibility(VISIBLE);
            // Negative counts are clamped, so -3 is shown as 0. The number is passed as a string
            // argument to the formatted subscriber string.
            long count = Math.max(0L, channelInfo.subscriberCount);
            subscribeCount.setText(getContext().getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_number_subscriber, String.valueOf(count)));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled, and clicks from any other view fall through and are
        // ignored.
        switch (v.getId()) {
            case com.screenrecorder.screencapture.videoeditor.R.id.subscribe_btn:
                // The spinner is shown and the button disabled before the listener runs, so
                // further taps are not delivered while the request is pending. This state persists
                // until updateChannelInfo or setChannelInfo is called.
                setLoading(true);
                subscribeBtn.setEnabled(false);
                if (listener != null) {
                    listener.onSubscribeClick();
                }
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.donate_btn:
                if (listener != null) {
                    listener.onDonateClick();
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops notifications.
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks carry no data, so the receiver must track which channel is shown and whether
     * it is already subscribed.
     */
    public interface ButtonClickListener {
        void onSubscribeClick();

        void onDonateClick();
    }
}
