/*
 * Asks the user to confirm deleting a list of image files and, once they confirm, deletes the
 * files on a background thread and reports each outcome on the UI thread. Callers call configure
 * with the paths, a callback and two string resources, then call showConfirmDialog. The dialog's
 * delete button hands the stored paths to deleteFiles. For each file removed from disk,
 * deleteImage broadcasts the removal, clears its media entry and attached metadata, and calls
 * onDeleted; each failed path calls onFailed. A single toast then reports success if at least one
 * file went, otherwise a generic failure text.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.brivilin.screen.recorder.main.recorder.permission.DialogActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageDeleter {
    private Context context;
    private DeleteCallback listener;

    /**
     * Read when the delete button is tapped, not when the dialog is built, so calling configure
     * again before the tap changes which files get deleted.
     */
    private ArrayList<String> paths;
    /**
     * String resource used as the dialog body; successMessageRes is the toast shown when at least
     * one deletion succeeds.
     */
    private int messageRes;
    private int successMessageRes;


    public ImageDeleter(Context context) {
        // Keeps an Activity, so the confirm dialog can be shown in its window.
        this.context = context;
    }

    /**
     * Must run before showConfirmDialog, because messageRes goes straight to setText and paths is
     * read by the click handler.
     */
    public void configure(ArrayList<String> list, DeleteCallback listener,
                          int messageRes, int successMessageRes) {
        this.paths = list;
        this.listener = listener;
        this.messageRes = messageRes;
        this.successMessageRes = successMessageRes;
    }

    public void showConfirmDialog() {
        View contentView = LayoutInflater.from(this.context).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_emoji_dialog_content, null);

        ((ImageView)contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_delete_dialog_icon);
        // With the title view hidden, the dialog shows only the delete icon and the messageRes
        // text.
        contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView)contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message)).setText(this.messageRes);

        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(context)
                .setTitle(null)
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFiles(paths);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_cancel, null);

        // An Activity context can host the dialog directly; any other context hands the prepared
        // builder to DialogActivity, which shows it instead.
        if (context instanceof Activity) {
            builder.create(context).show();
        } else {
            DialogActivity.start(context, builder, true, false, null, "删除本地图片对话框");
        }
    }

    private synchronized void deleteFiles(final ArrayList<String> files) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean delSuccess = false;
                for (String path : files) {
                    // A null or empty path counts as a failure without touching disk. Example: for
                    // ["", "/a.png"] where /a.png is removed, onFailed fires once, onDeleted once,
                    // and the success toast is shown.
                    boolean deleted = !TextUtils.isEmpty(path) && ImageFileChecker.deleteFile(new File(path));
                    if (deleted) {
                        delSuccess = true;
                    }

                    if (deleted) {
                        deleteImage(path);
                    } else {
                        notifyFailure();
                    }
                }

                // The flag is true if any single file was deleted; an empty list leaves it false
                // and gives the failure toast.
                notifyResult(delSuccess);
            }
        });
    }

    private void deleteImage(final String path) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Other screens are told to drop the path before the media entry and stored attach
                // info are cleared.
                broadcastRemoveImage(path);
                MediaUtils.removeMedia(path);
                // The three removals are grouped in one batch; endEdit must follow beginEdit.
                MediaAttachInfoStore.getInstance(RecorderRecorderApplication.getInstance()).beginEdit();
                MediaAttachInfoStore.getInstance(RecorderRecorderApplication.getInstance()).removeAttachInfo(path, "attach_classname_");
                MediaAttachInfoStore.getInstance(RecorderRecorderApplication.getInstance()).removeAttachInfo(path, "attach_pkgname_");
                MediaAttachInfoStore.getInstance(RecorderRecorderApplication.getInstance()).removeAttachInfo(path, "attach_appname_");

                MediaAttachInfoStore.getInstance(RecorderRecorderApplication.getInstance()).endEdit();
                // Called once per deleted file, so deleting three files gives three onDeleted
                // calls.
                if (listener != null) {
                    listener.onDeleted();
                }
            }
        });
    }

    private void notifyFailure() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    private void notifyResult(final boolean delSuccess) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (delSuccess) {
                    ToastUtil.show(successMessageRes);
                } else {
                    ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_del_fail);
                }

            }
        });
    }

    private void broadcastRemoveImage(String imagePath) {
        Intent intent = new Intent("com.brivilin.screen.recorder.action.REMOVE_IMAGE");
        intent.putExtra("key_image_path", imagePath);

        // The broadcast stays inside this process; receivers read the path from the key_image_path
        // extra.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public interface DeleteCallback {
        void onDeleted();
        void onFailed();
    }
}
