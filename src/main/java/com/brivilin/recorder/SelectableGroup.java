package com.brivilin.recorder;

import java.util.List;

/**
 * Interface defining the basic behavior for groups of selectable items.
 */
public interface SelectableGroup {

    boolean isMultiSelect();

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * toggleSelection does nothing when this is null or empty.
     */
    List<?> getItems();

    int getType();
}
