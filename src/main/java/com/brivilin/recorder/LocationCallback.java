/*
 * Callbacks the location screen implements so the controller can set or toggle orientation,
 * restyle the preview, show the component list, and place or hide components.
 */
package com.brivilin.recorder;

import android.graphics.RectF;
import android.util.SparseArray;

/** The component location screen, as LiveComponentController drives it. */
public interface LocationCallback {
    void setOrientation(int orientation);

    void updatePreviewBackground(boolean translucent, boolean isLandscape);

    void toggleOrientation();

    void showComponentList();

    void updateComponents(SparseArray<RectF> positions);

    void setComponentVisible(int viewId, boolean visible);
}
