/*
 * Connects a LocationCallback screen to a PositionStore. init() may lock the orientation, then
 * lays out each wanted component at its stored place for the current orientation, or at its
 * default. Drags wait in pending through savePosition and reach the store only on
 * commitPositions() or save(). Switching orientation or calling release() drops them. Places are
 * read and written per component id and landscape flag.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the component location screen: which components it shows and where, from the broadcaster's
 * or the viewers' PositionStore, and the positions the user drags them to.
 */
public class LiveComponentController {

    /** The overlay components and their default places (fractions of the screen). */
    private static final int[] IDS = {1, 2, 4};
    /**
     * Each default pairs with the IDS entry at the same index, as left, top, right, bottom; e.g.
     * component 1 spans 5% to 45% across and 10% to 18% down.
     */
    private static final RectF[] DEFAULTS = {
            new RectF(0.05f, 0.1f, 0.45f, 0.18f),
            new RectF(0.05f, 0.3f, 0.45f, 0.38f),
            new RectF(0.05f, 0.5f, 0.45f, 0.58f)};

    private LocationCallback callback;
    private final PositionStore store;
    private final boolean screenRotate;
    private final boolean transparentBg;
    private final List<Integer> viewIds;
    private boolean land;
    /**
     * Dragged places not yet stored, keyed by component id, each as {rx, ry}; a later drag of the
     * same component replaces the earlier one.
     */
    private final SparseArray<float[]> pending = new SparseArray<>();

    private LiveComponentController(Builder builder, LocationCallback callback) {
        this.callback = callback;
        // The callback is the location activity.
        Context context = (Context) callback;
        // Broadcaster state picks the portrait store, otherwise the viewers' store; the choice
        // holds for this controller's whole life.
        store = builder.broadcaster ? PortraitPositionStore.get(context) : LandscapePositionStore.get(context);
        screenRotate = builder.screenRotate;
        transparentBg = builder.transparentBg;
        land = builder.land;
        // A null list means all three ids; a given list is kept as passed, not copied.
        viewIds = builder.viewIds != null ? builder.viewIds : new ArrayList<>(Arrays.asList(1, 2, 4));
    }

    public void init() {
        if (screenRotate) {
            // The orientation is locked only when screenRotate is set; otherwise the screen keeps
            // whatever orientation it has.
            callback.setOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        refresh();
    }

    private void refresh() {
        callback.updatePreviewBackground(transparentBg, land);
        SparseArray<RectF> positions = new SparseArray<>();
        // Walks IDS rather than viewIds so that DEFAULTS[i] stays aligned, and ids in viewIds that
        // are not in IDS are skipped. E.g. viewIds [2] yields only component 2, at its stored
        // place or at (0.05,0.3)-(0.45,0.38).
        for (int i = 0; i < IDS.length; i++) {
            if (viewIds.contains(IDS[i])) {
                positions.put(IDS[i], store.getPosition(IDS[i], land, DEFAULTS[i]));
            }
        }
        callback.updateComponents(positions);
    }

    public boolean isLand() {
        return land;
    }

    public void setLandscape(boolean land) {
        // Passing the current orientation does nothing, so there is no redundant redraw.
        if (this.land != land) {
            this.land = land;
            // Pending drags were made for the old orientation, so they are dropped rather than
            // stored under the new one.
            pending.clear();
            refresh();
        }
    }

    public void rotate() {
        callback.toggleOrientation();
    }

    public void showTools() {
        callback.showComponentList();
    }

    public void setComponentVisible(int viewId, boolean visible) {
        callback.setComponentVisible(viewId, visible);
    }

    /** Keeps a dragged component's new place until commitPositions(). */
    public void savePosition(int viewId, float rx, float ry) {
        pending.put(viewId, new float[]{rx, ry});
    }

    public void commitPositions() {
        for (int i = 0; i < pending.size(); i++) {
            float[] p = pending.valueAt(i);
            // Each place is stored under the orientation current at commit time; setLandscape has
            // already dropped any made in the other orientation.
            store.setPosition(pending.keyAt(i), land, p[0], p[1]);
        }
        // Clearing afterwards keeps a second commit from writing the same places again.
        pending.clear();
    }

    public void save() {
        commitPositions();
    }

    /** The screen is going away: places not yet committed are dropped. */
    public void release() {
        pending.clear();
    }

    public static class Builder {
        private boolean screenRotate;
        private boolean land;
        private boolean transparentBg;
        private boolean showToUser;
        private ArrayList<Integer> viewIds;
        private boolean broadcaster;

        public Builder setScreenRotate(boolean screenRotate) {
            this.screenRotate = screenRotate;
            return this;
        }

        public Builder setLand(boolean land) {
            this.land = land;
            return this;
        }

        public Builder setTransparentBg(boolean transparentBg) {
            this.transparentBg = transparentBg;
            return this;
        }

        public Builder setShowToUser(boolean showToUser) {
            this.showToUser = showToUser;
            return this;
        }

        /** Null means every component. */
        public Builder setViewIdList(ArrayList<Integer> viewIds) {
            this.viewIds = viewIds;
            return this;
        }

        public Builder setBroadcasterState(boolean broadcaster) {
            this.broadcaster = broadcaster;
            return this;
        }

        public LiveComponentController build(LocationCallback callback) {
            return new LiveComponentController(this, callback);
        }
    }
}
