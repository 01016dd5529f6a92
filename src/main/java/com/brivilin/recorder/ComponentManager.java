/*
 * Turns a map from component id to a rectangle in screen fractions into positioned TextViews for a
 * FrameLayout. Each update rebuilds the whole view list. Callers reach the views only through
 * forEachView and can show or hide them by id afterwards. Views are not attached to any parent
 * here.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Makes one draggable view per live overlay component, placed at its saved fraction of the screen;
 * each view's tag is the component id. Components 2 and 4 start hidden when the store says so.
 */
public class ComponentManager {

    private final Context context;
    private final PositionStore store;
    /**
     * Rebuilt on each update. Earlier views leave this list but are not detached from their parent
     * here.
     */
    private final List<View> views = new ArrayList<>();

    public ComponentManager(Context context, boolean isLandscape, SparseArray<RectF> positions, PositionStore store) {
        this.context = context;
        this.store = store;
        update(isLandscape, positions);
    }

    /**
     * Clears the previous views, so callers must add the new ones again after each update.
     */
    public void update(boolean isLandscape, SparseArray<RectF> positions) {
        views.clear();
        // The display size is read on each update, so a rebuild picks up the current dimensions.
        int width = ScreenUtils.getDisplayWidth(context);
        int height = ScreenUtils.getDisplayHeight(context);
        for (int i = 0; i < positions.size(); i++) {
            int id = positions.keyAt(i);
            RectF rect = positions.valueAt(i);
            TextView view = new TextView(context);
            view.setTag(id);
            view.setFocusable(true);
            view.setGravity(Gravity.CENTER);
            view.setText(context.getString(R.string.screenrec_live_component_name, id));
            view.setBackgroundResource(R.color.screenrec_live_component_bg);
            // Fractions scale by the display size and are cast down to whole pixels. For example,
            // the rect (0.1, 0.2, 0.4, 0.3) on a 1080x1920 display gives a 324x192 view at left
            // 108 and top 384.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    (int) (rect.width() * width), (int) (rect.height() * height));
            lp.leftMargin = (int) (rect.left * width);
            lp.topMargin = (int) (rect.top * height);
            view.setLayoutParams(lp);
            views.add(view);
        }
        // Applied after all views are built. Component 4 is visible when either the end or the
        // bottom flag is set.
        setComponentVisible(2, store.isShown());
        setComponentVisible(4, store.isEnd() || store.isBottom());
    }

    public void forEachView(Consumer<View> action) {
        for (View view : views) {
            action.accept(view);
        }
    }

    public void setComponentVisible(int viewId, boolean visible) {
        for (View view : views) {
            // The tag is the Integer boxed from setTag(id), so equals compares values. An id with
            // no matching view changes nothing.
            if (Integer.valueOf(viewId).equals(view.getTag())) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
