package com.brivilin.recorder;

import android.view.View;
import android.widget.ImageView;

import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.screenrecorder.screencapture.videoeditor.R;

/** The debug row with an icon, a title and, when the item asks for it, a switch (type 1). */
public class CommonItemViewHolder extends DebugItemViewHolder {
    private final ImageView icon;
    private final RecorderSwitchButton switchButton;

    public CommonItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.screenrec_debug_item_icon);
        switchButton = itemView.findViewById(R.id.screenrec_debug_item_switch);
    }

    @Override
    public void bind(DebugItem item) {
        super.bind(item);
        icon.setImageResource(item.icon);
        switchButton.setVisibility(item.showSwitch ? View.VISIBLE : View.GONE);
        // The state is set before the listener, so binding reports no change.
        switchButton.setOnCheckedChangeListener((RecorderSwitchButton.OnCheckedChangeListener) null);
        switchButton.setChecked(item.checked);
        switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            item.checked = isChecked;
            if (item.checkedChangeListener != null) {
                item.checkedChangeListener.onCheckedChanged(button, isChecked);
            }
        });
    }
}
