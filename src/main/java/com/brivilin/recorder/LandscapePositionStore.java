/*
 * A PositionStore fixed to the "live_component_viewers" name and made fresh on each get();
 * LiveComponentController uses it when not in broadcaster state.
 */
package com.brivilin.recorder;

import android.content.Context;

/** The viewers' component positions. */
public class LandscapePositionStore extends PositionStore {

    private LandscapePositionStore(Context context) {
        super(context, "live_component_viewers");
    }

    public static LandscapePositionStore get(Context context) {
        return new LandscapePositionStore(context);
    }
}
