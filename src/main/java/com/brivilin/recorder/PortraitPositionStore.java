/*
 * Positions of the broadcaster's components, read and written through the
 * "live_component_broadcaster" preferences file.
 */
package com.brivilin.recorder;

import android.content.Context;

/** The broadcaster's component positions. */
public class PortraitPositionStore extends PositionStore {

    private PortraitPositionStore(Context context) {
        super(context, "live_component_broadcaster");
    }

    public static PortraitPositionStore get(Context context) {
        return new PortraitPositionStore(context);
    }
}
