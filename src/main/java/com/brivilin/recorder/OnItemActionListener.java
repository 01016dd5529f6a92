package com.brivilin.recorder;

/** Receives the clicks and switch changes of a debug list's rows, keyed by the row's id. */
public interface OnItemActionListener {

    void onItemClick(int id);

    void onItemSwitchChanged(int id, boolean isChecked);

    /** True when the listener handles the switch change itself instead of the switch flipping. */
    boolean shouldInterceptSwitch(int id, boolean isChecked);
}
