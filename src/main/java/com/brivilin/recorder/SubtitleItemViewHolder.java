package com.brivilin.recorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** The debug row with a subtitle under its title (type 2), hidden while the subtitle is empty. */
public class SubtitleItemViewHolder extends CommonItemViewHolder {
    private final TextView subtitle;

    public SubtitleItemViewHolder(View itemView) {
        super(itemView);
        subtitle = itemView.findViewById(R.id.screenrec_debug_item_subtitle);
    }

    @Override
    public void bind(DebugItem item) {
        super.bind(item);
        String text = ((SubtitleDebugItem) item).subtitle;
        subtitle.setText(text);
        subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
