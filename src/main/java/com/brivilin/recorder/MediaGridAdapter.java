/*
 * Shows picker items in fixed-size cells with a thumbnail, a video mark and a selection number,
 * and keeps an ordered selection list. A tap on a cell goes through the Holder to onItemClick,
 * which checks the limit, asks the listener with a copy, changes the list only on a true answer
 * and then redraws every cell.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;

/**
 * The media picker's grid. A tap asks the listener with the selection as it was before the tap;
 * only a true answer applies the change. No more than maxCount items (if above 0) are selected.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.Holder> {
    public interface OnSelectListener {
        /**
         * Return true to accept the change; selected is a copy, so changing it leaves the
         * adapter's selection alone.
         */
        boolean onSelect(ArrayList<MediaItem> selected, MediaItem item, boolean select);
    }

    private final Context context;
    private final ArrayList<MediaItem> items;
    private final ItemSize itemSize;
    private final int maxCount;
    /**
     * In tap order, and an item's place here is the number shown on its cell. MediaItem does not
     * override equals, so items are matched only as the same objects held in items.
     */
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private OnSelectListener listener;

    public MediaGridAdapter(Context context, ArrayList<MediaItem> items, ItemSize itemSize, int maxCount) {
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
        this.maxCount = maxCount;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public ArrayList<MediaItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.screenrec_new_media_picker_item, parent, false);
        view.getLayoutParams().width = itemSize.width;
        view.getLayoutParams().height = itemSize.height;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem item = items.get(position);
        holder.item = item;
        Glide.with(context).load(item.getPath())
                .placeholder(R.drawable.screenrec_local_video_placeholder).into(holder.thumb);
        holder.videoMark.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        // index is -1 when the item is not selected, which hides the check. A selected item shows
        // its 1-based place, e.g. the second item picked shows 2.
        int index = selected.indexOf(item);
        holder.check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        holder.check.setText(String.valueOf(index + 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onItemClick(MediaItem item) {
        boolean select = !selected.contains(item);
        // A full selection blocks further picks before the listener is asked, but unpicking always
        // goes on to the listener; with maxCount 3 and 3 picked, tapping a fourth item does
        // nothing.
        if (select && maxCount > 0 && selected.size() >= maxCount) {
            return;
        }
        // Without a listener no tap ever changes the selection.
        if (listener != null && listener.onSelect(new ArrayList<>(selected), item, select)) {
            if (select) {
                selected.add(item);
            } else {
                selected.remove(item);
            }
            // Redraws all cells, because removing an item renumbers every item picked after it;
            // e.g. dropping the first of three makes the third show 2.
            notifyDataSetChanged();
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView videoMark;
        final TextView check;
        MediaItem item;

        Holder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.new_picker_item_thumb);
            videoMark = (TextView) view.findViewById(R.id.new_picker_item_video);
            check = (TextView) view.findViewById(R.id.new_picker_item_check);
            // item is read at tap time, so the click follows whatever item the holder was last
            // bound to.
            view.setOnClickListener(v -> onItemClick(item));
        }
    }
}
