/*
 * Base holder for a live tools row: it finds the title view once, sets its text on each bind, and
 * leaves the rest to subclasses.
 */
package com.brivilin.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** A row of the live tools page showing its item's title. */
public abstract class LiveToolViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    LiveToolViewHolder(View itemView) {
        super(itemView);
        // Every row layout must contain a view with this id.
        titleView = (TextView) itemView.findViewById(R.id.live_tool_item_title);
    }

    public void bind(LiveToolItem item) {
        titleView.setText(item.title);
    }
}
