package com.brivilin.recorder;

import java.util.List;

/**
 * A row of the Facebook "live to" list: a privacy (type 1, data the privacy String), a page (2,
 * ChannelInfo), a group (4, GroupTarget) or the add-a-group row (5, its icon's drawable id).
 */
public class TargetItem implements SelectableGroup {
    public String title;
    public int type;
    public Object data;
    private boolean selected;

    public TargetItem(String title, int type, Object data) {
        this.title = title;
        this.type = type;
        this.data = data;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A row holds no sub-items. */
    @Override
    public List<?> getItems() {
        return null;
    }

    @Override
    public int getType() {
        return type;
    }
}
