package com.brivilin.recorder;

/** A dialog that hands back the item the user chose. */
public class SelectionDialog {

    public interface OnSelectListener {
        void onSelected(Object item);
    }
}
