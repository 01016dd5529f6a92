/*
 * Shows an edit box prefilled with the file's base name and keeps the extension aside, so the user
 * edits only the base. On OK, the trimmed base plus the extension is checked first. The file is
 * then renamed within its own folder, and on success info gets the new path and the callback is
 * told. Empty, taken or failed names show a toast.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Renames a video file: the new name must be non-empty and not one of the names given. The
 * callback, when there is one, gets the new path.
 */
public class VideoRenameDialog {

    public interface Callback {
        void onRenamed(String newPath);
    }

    public static void show(Activity activity, ShareVideoInfo info, ArrayList<?> usedNames, Callback callback) {
        EditText input = new EditText(activity);
        input.setId(R.id.screenrec_rename_input);
        String path = info.getPath();
        String extension = "";
        if (path != null) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // Requiring dot > 0 means a name such as ".mp4" counts as having no extension;
            // "clip.v2.mp4" splits into the base "clip.v2" and the extension ".mp4".
            extension = dot > 0 ? name.substring(dot) : "";
            input.setText(dot > 0 ? name.substring(0, dot) : name);
        }
        // extension is assigned twice, so the lambda needs this final copy to capture it.
        final String ext = extension;
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(R.string.screenrec_rename_title);
        dialog.setView(input);
        dialog.setPositiveButton(R.string.screenrec_common_ok, (d, which) -> {
            String newName = input.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.show(R.string.screenrec_rename_empty);
                return;
            }
            // The full file name is checked, for example "trip" + ".mp4" = "trip.mp4"; contains
            // compares with equals, so only String entries in usedNames can match.
            if (usedNames.contains(newName + ext)) {
                ToastUtil.show(R.string.screenrec_rename_used);
                return;
            }
            d.dismiss();
            // With no path there is no file, so the dialog just closes without renaming anything.
            if (path == null) {
                return;
            }
            File renamed = new File(new File(path).getParentFile(), newName + ext);
            // renameTo reports failure by returning false, not by throwing, so info and the
            // callback change only when it succeeds.
            if (new File(path).renameTo(renamed)) {
                info.setPath(renamed.getPath());
                if (callback != null) {
                    callback.onRenamed(renamed.getPath());
                }
            } else {
                ToastUtil.show(R.string.screenrec_rename_fail);
            }
        });
        dialog.setNegativeButton(R.string.screenrec_common_cancel, null);
        dialog.show();
    }
}
