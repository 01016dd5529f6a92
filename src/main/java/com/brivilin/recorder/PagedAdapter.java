/*
 * Keeps the current PagedList, swaps it in submitList and forwards the list's later insertions as
 * item-range inserts, so the RecyclerView stays in step with pages that arrive after the list was
 * submitted.
 */
package com.brivilin.recorder;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a PagedList (the project's copy of PagedListAdapter). Showing an item
 * asks the list to load around it, and pages loaded later are inserted as they arrive. A new list
 * is diffed against the old one with the given item callback.
 */
public abstract class PagedAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> list;

    /**
     * Kept in a field because PagedList holds its callbacks only weakly; a local or temporary
     * callback could be collected, and later inserts would stop reaching the adapter.
     */
    private final PagedList.Callback pagedListCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    public void submitList(PagedList<T> newList) {
        // Submitting the same list again does nothing, so no needless diff and no duplicate
        // callback registration.
        if (newList == list) {
            return;
        }
        final PagedList<T> oldList = list;
        if (oldList != null) {
            // Unregistered first so that pages loaded into the old list no longer notify this
            // adapter.
            oldList.removeWeakCallback(pagedListCallback);
        }
        list = newList;
        if (newList == null) {
            notifyDataSetChanged();
            return;
        }
        if (oldList == null) {
            notifyDataSetChanged();
        } else {
            // The diff runs on the calling thread. It compares items by position through the
            // supplied item callback and then dispatches the resulting inserts, removes, moves and
            // changes to this adapter.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    return diffCallback.areItemsTheSame(oldList.get(oldPosition), newList.get(newPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    return diffCallback.areContentsTheSame(oldList.get(oldPosition), newList.get(newPosition));
                }
            }).dispatchUpdatesTo(this);
        }
        // Registered only after the swap, so every insert reported from now on refers to positions
        // in newList.
        newList.addWeakCallback(pagedListCallback);
    }

    protected T getItem(int position) {
        // Reading an item drives paging: loadAround may schedule the next page before the item is
        // returned.
        list.loadAround(position);
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is also the state after submitList(null).
        return list == null ? 0 : list.size();
    }
}
