/*
 * A debug row holder that fills the shared row views and then the description text from the item.
 */
package com.brivilin.recorder;

import android.view.View;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** The debug row with a description under its title (type 3). */
public class DescItemViewHolder extends CommonItemViewHolder {
    private final TextView description;

    public DescItemViewHolder(View itemView) {
        super(itemView);
        description = itemView.findViewById(R.id.screenrec_debug_item_desc);
    }

    @Override
    public void bind(DebugItem item) {
        // The base class binds the shared fields first.
        super.bind(item);
        description.setText(item.description);
    }
}
