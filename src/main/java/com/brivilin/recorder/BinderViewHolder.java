/*
 * Wraps one inflated list row for a RecyclerView and hands all of its setup to an ItemBinder,
 * which supplies the layout and is kept for later binding.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Internal @link{RecyclerView.ViewHolder} implementation that routes the actual job to an @link{ItemBinder}.
 */
public class BinderViewHolder extends RecyclerView.ViewHolder {

    protected ItemBinder<Object> binder;

    /**
     * Order matters: the row is inflated from the binder's layout without being attached to the
     * parent, and only then do initViews and onViewReady run, once per holder.
     */
    public BinderViewHolder(Context context, ViewGroup parent, ItemBinder<Object> binder) {
        super(LayoutInflater.from(context).inflate(binder.getLayoutId(), parent, false));
        itemView.setClickable(true);
        this.binder = binder;
        this.binder.initViews(itemView);
        this.binder.onViewReady();
    }

    public ItemBinder<Object> getBinder() {
        return binder;
    }
}
