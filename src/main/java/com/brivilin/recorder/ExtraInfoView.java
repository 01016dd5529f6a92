package com.brivilin.recorder;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows one extra info entry below the record result: its title. */
public class ExtraInfoView extends FrameLayout {
    protected final TextView titleView;
    protected ExtraInfoItem item;

    public ExtraInfoView(Context context) {
        super(context);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setExtraInfoData(ExtraInfoItem item) {
        this.item = item;
        titleView.setText(item.title);
    }
}
