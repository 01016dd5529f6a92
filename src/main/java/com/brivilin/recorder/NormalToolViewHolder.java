package com.brivilin.recorder;

import android.view.View;

/** A section title row of the live tools page. */
public class NormalToolViewHolder extends LiveToolViewHolder {

    public NormalToolViewHolder(View itemView) {
        super(itemView);
    }
}
