package com.brivilin.recorder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.screen.recorder.main.videos.live.detail.LiveDetailActivity;
import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * A row of a live/video list: thumbnail, title, channel name (not in compact rows) and a live
 * badge. A tap opens the watch page; rows of a channel's own list (view type 0) open it as from
 * the channel page (10), so the avatar there leads back instead of opening the channel again.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_CHANNEL = 0;
    public static final int TYPE_FEED = 1;

    private final ImageView thumbnail;
    private final TextView title;
    private final TextView channelName;
    private final View liveBadge;
    private boolean compact;
    private int viewType;

    private VideoViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.live_video_thumbnail);
        title = itemView.findViewById(R.id.live_video_title);
        channelName = itemView.findViewById(R.id.live_video_channel);
        liveBadge = itemView.findViewById(R.id.live_video_live_badge);
    }

    public static VideoViewHolder create(ViewGroup parent) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.screenrec_live_video_item, parent, false));
    }

    public VideoViewHolder setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    public VideoViewHolder setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public void bind(final ChannelVideo video, int position) {
        Glide.with(itemView).load(video.thumbnailUrl)
                .placeholder(R.drawable.screenrec_live_default_icon_big).into(thumbnail);
        title.setText(video.title);
        channelName.setText(video.channel == null ? "" : video.channel.name);
        channelName.setVisibility(compact ? View.GONE : View.VISIBLE);
        liveBadge.setVisibility(video.isLive ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(v -> {
            LiveReporter.reportVideoClick(video.videoId);
            Bundle params = new Bundle();
            params.putParcelable("liveInfo", video);
            LiveDetailActivity.start(v.getContext(), params, viewType == TYPE_CHANNEL ? 10 : -1);
        });
    }
}
