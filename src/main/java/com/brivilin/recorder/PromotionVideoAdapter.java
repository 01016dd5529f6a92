/*
 * Holds its own copy of the list given to setData and redraws every row on each change. Each row
 * shows the file name from the video's path and its ad name, and a click on the row hands the
 * selection to the listener. The listener is read at click time, so it can be set before or after
 * the data.
 */
package com.brivilin.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local promotion videos; tapping one selects it. The listener gets the file path, the
 * video's local id (its place in the list) and the ids of the products it promotes.
 */
public class PromotionVideoAdapter extends RecyclerView.Adapter<PromotionVideoAdapter.Holder> {

    public interface OnVideoSelectedListener {
        void onVideoSelected(String videoPath, long id, long[] chooseIds);
    }

    private final List<ShareVideoInfo> videos = new ArrayList<>();
    private OnVideoSelectedListener listener;

    public void setData(List<ShareVideoInfo> data) {
        // The videos are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it; null empties the adapter.
        videos.clear();
        if (data != null) {
            videos.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnVideoSelectedListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.screenrec_promotion_local_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ShareVideoInfo info = videos.get(position);
        // Only the last path segment is shown; for example, /sdcard/a/clip.mp4 shows clip.mp4.
        holder.name.setText(new File(info.getPath()).getName());
        holder.ad.setText(info.getAdName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The id passed is the row's position at bind time, and the product array always
                // holds exactly the one product id of that video.
                listener.onVideoSelected(info.getPath(), position, new long[]{info.getProductId()});
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView ad;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.promotion_local_video_name);
            ad = itemView.findViewById(R.id.promotion_local_video_ad);
        }
    }
}
