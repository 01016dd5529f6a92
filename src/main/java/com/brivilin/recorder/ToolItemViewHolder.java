package com.brivilin.recorder;

import android.view.View;

/** A tool row of the live tools page: a tap opens the tool. */
public class ToolItemViewHolder extends LiveToolViewHolder {

    public ToolItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(LiveToolItem item) {
        super.bind(item);
        itemView.setOnClickListener(v -> item.listener.onItemClick(item.id));
    }
}
