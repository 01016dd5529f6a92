package com.brivilin.recorder;

import android.view.View;

import com.brivilin.screen.recorder.ui.RecorderSwitchButton;

/**
 * One row of a debug list. The type picks the row layout: 1 icon and title (and switch), 2 with a
 * subtitle (a SubtitleDebugItem), 3 with a description, 4 a plain title.
 */
public class DebugItem {
    public int id;
    public int type = 1;
    public int icon;
    public String title;
    public String description;
    public boolean showSwitch;
    public boolean checked;
    public View.OnClickListener clickListener;
    public RecorderSwitchButton.OnCheckedChangeListener checkedChangeListener;

    protected DebugItem(int id) {
        this.id = id;
    }

    public static DebugItem create(int id) {
        return new DebugItem(id);
    }

    public DebugItem setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public DebugItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public DebugItem setDescription(String description) {
        this.description = description;
        type = 3;
        return this;
    }

    /** The row becomes a SubtitleDebugItem with this item's values; the subtitle may be null. */
    public DebugItem setSubtitle(String subtitle) {
        SubtitleDebugItem item = new SubtitleDebugItem(id);
        item.icon = icon;
        item.title = title;
        item.description = description;
        item.showSwitch = showSwitch;
        item.checked = checked;
        item.clickListener = clickListener;
        item.checkedChangeListener = checkedChangeListener;
        item.subtitle = subtitle;
        return item;
    }

    public DebugItem setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
        return this;
    }

    public DebugItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public DebugItem setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public DebugItem setOnCheckedChangeListener(RecorderSwitchButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        return this;
    }
}
