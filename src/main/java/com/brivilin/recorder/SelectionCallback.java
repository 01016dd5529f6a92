package com.brivilin.recorder;

/** Callbacks of the pickers. */
public class SelectionCallback {

    /** An entry of a picker was chosen. */
    public interface ItemSelectListener {
        void onItemSelected(Object data);
    }
}
