/*
 * Leaves a fixed gap under each row of a RecyclerView, sized in density-independent pixels.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space between the rows of a channel's video list. */
public class ChannelItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ChannelItemDecoration(Context context) {
        // Converts 8 dp to pixels once, so a density of 2.75 gives a gap of 22 px.
        space = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the last row gets the gap too.
        outRect.set(0, 0, 0, space);
    }
}
