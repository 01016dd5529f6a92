/*
 * Shows a dialog with one checkbox for each optional live overlay component, 2 and 4, each box
 * checked from the PositionStore. Toggling a box writes the new visibility to the store first,
 * then sends a local broadcast carrying the component id and its state.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Lets the user choose which optional components (2 and 4) are shown. A change is saved in the
 * store and announced with action_update_live_component_location, which the location screen
 * listens to.
 */
public class ComponentListDialog {

    private final PositionStore store;

    public ComponentListDialog(PositionStore store) {
        this.store = store;
    }

    public void show(Activity activity) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Component 2's box follows isShown, and component 4's box follows isEnd.
        list.addView(row(activity, 2, store.isShown()));
        list.addView(row(activity, 4, store.isEnd()));
        AlertDialogBuilder dialog = new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(activity.getString(R.string.screenrec_live_tools_button))
                .setView(list)
                .setCancelable(true)
                .create();
        dialog.setPositiveButton(R.string.screenrec_common_ok, (d, which) -> d.dismiss());
        dialog.show();
    }

    /**
     * Any id other than 2 is saved through setEnd, so rows are meaningful only for 2 and 4.
     */
    private CheckBox row(Activity activity, int id, boolean checked) {
        CheckBox box = new CheckBox(activity);
        box.setText(activity.getString(R.string.screenrec_live_component_name, id));
        box.setChecked(checked);
        // The listener is attached after setChecked, so the initial state triggers no save or
        // broadcast.
        box.setOnCheckedChangeListener((button, visible) -> {
            if (id == 2) {
                store.setShown(visible);
            } else {
                store.setEnd(visible);
            }
            Intent intent = new Intent("action_update_live_component_location");
            // Receivers read the view_id and view_visible extras to update the matching overlay.
            intent.putExtra("view_id", id);
            intent.putExtra("view_visible", visible);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        });
        return box;
    }
}
