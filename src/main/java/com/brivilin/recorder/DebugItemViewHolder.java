package com.brivilin.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** The plain debug row (type 4): the title; a tap on the row runs the item's click listener. */
public class DebugItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;

    public DebugItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.screenrec_debug_item_title);
    }

    public void bind(DebugItem item) {
        title.setText(item.title);
        itemView.setOnClickListener(item.clickListener);
    }
}
