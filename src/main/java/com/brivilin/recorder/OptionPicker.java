package com.brivilin.recorder;

import android.view.View;

/** Told which value of a list was picked. */
public class OptionPicker {

    public interface Listener<T> {
        void onSelected(View v, int index, T value);
    }
}
