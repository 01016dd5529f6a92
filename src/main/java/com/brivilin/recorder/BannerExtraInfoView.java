package com.brivilin.recorder;

import android.content.Context;

/** The extra info view of a "banner" entry. */
public class BannerExtraInfoView extends ExtraInfoView {
    public BannerExtraInfoView(Context context) {
        super(context);
    }
}
