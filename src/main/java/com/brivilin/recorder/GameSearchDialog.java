/*
 * Builds one dialog with a text field at construction and reuses it for each show; OK passes the
 * trimmed text to the listener.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.screenrecorder.screencapture.videoeditor.R;

/** Asks for the name of the game being streamed; the listener gets the name typed. */
public class GameSearchDialog {
    private final AlertDialogBuilder dialog;
    private final EditText input;
    /**
     * Read when OK is pressed; while it is null the typed name is dropped.
     */
    private SelectionCallback.ItemSelectListener listener;

    public GameSearchDialog(Activity activity) {
        input = new EditText(activity);
        input.setId(R.id.screenrec_game_search_input);
        input.setHint(R.string.screenrec_game_search_hint);
        dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(R.string.screenrec_game_search_title);
        dialog.setView(input);
        dialog.setPositiveButton(R.string.screenrec_common_ok, (d, which) -> {
            // Surrounding spaces are dropped, so "  chess " is reported as "chess", and a field of
            // only spaces counts as empty.
            String name = input.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                // An empty name returns before dismiss, so the listener is not called.
                return;
            }
            d.dismiss();
            if (listener != null) {
                listener.onItemSelected(name);
            }
        });
        dialog.setNegativeButton(R.string.screenrec_common_cancel, null);
    }

    public void setListener(SelectionCallback.ItemSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
