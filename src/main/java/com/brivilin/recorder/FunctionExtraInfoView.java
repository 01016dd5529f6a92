package com.brivilin.recorder;

import android.content.Context;

/** The extra info view of a "function" entry. */
public class FunctionExtraInfoView extends ExtraInfoView {
    public FunctionExtraInfoView(Context context) {
        super(context);
    }
}
