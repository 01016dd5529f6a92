/*
 * Feeds a paged list of PromotionVideo into a RecyclerView. setData hands each new list to the
 * paged adapter, which diffs it using the callback given to super. onBindViewHolder fills a row's
 * title and wires its delete button. The delete listener is read only when the button is pressed,
 * so it may be set after rows are bound.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** Rows of the account's promoted videos, each with a delete button. */
public class MyPromotionVideoAdapter extends PagedAdapter<PromotionVideo, MyPromotionVideoAdapter.Holder> {

    public interface DeleteClickListener {
        void onDeleteClick(PromotionVideo video);
    }

    private final Context context;
    private DeleteClickListener deleteClickListener;

    public MyPromotionVideoAdapter(Context context) {
        // Rows match by id and count as changed only when the title differs; changes to other
        // fields do not redraw a row.
        super(new DiffUtil.ItemCallback<PromotionVideo>() {
            @Override
            public boolean areItemsTheSame(PromotionVideo a, PromotionVideo b) {
                return a.id == b.id;
            }

            @Override
            public boolean areContentsTheSame(PromotionVideo a, PromotionVideo b) {
                return TextUtils.equals(a.title, b.title);
            }
        });
        this.context = context;
    }

    public void setData(PagedList<PromotionVideo> data) {
        submitList(data);
    }

    public void setDeleteClickListener(DeleteClickListener listener) {
        deleteClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context)
                .inflate(R.layout.screenrec_my_promotion_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Reading a row near the end makes the paged list load the next page.
        PromotionVideo video = getItem(position);
        holder.title.setText(video.title);
        // The lambda captures the video bound at this bind, so a recycled row reports its latest
        // item. A null listener makes the tap do nothing.
        holder.delete.setOnClickListener(v -> {
            if (deleteClickListener != null) {
                deleteClickListener.onDeleteClick(video);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            // Both ids must exist in screenrec_my_promotion_video_item; otherwise the fields are
            // null and binding fails.
            title = itemView.findViewById(R.id.my_promotion_video_title);
            delete = itemView.findViewById(R.id.my_promotion_video_delete);
        }
    }
}
