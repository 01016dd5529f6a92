package com.brivilin.recorder;

import android.content.Context;

/** The extra info view of a "video" entry. */
public class VideoExtraInfoView extends ExtraInfoView {
    public VideoExtraInfoView(Context context) {
        super(context);
    }
}
