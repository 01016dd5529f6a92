package com.brivilin.recorder;

import android.content.Context;
import android.text.style.ImageSpan;

/** The chat robot's icon in front of the host's danmaku messages. */
public class RobotIconSpan extends ImageSpan {

    public RobotIconSpan(Context context, int drawableRes, int verticalAlignment) {
        super(context, drawableRes, verticalAlignment);
    }
}
