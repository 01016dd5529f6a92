/*
 * Lists the folder's regular files on every resume and drives select mode. files holds the rows,
 * selected holds the picks, and selectMode decides whether a tap opens a file or toggles it.
 * Entering or leaving select mode clears the picks, shows or hides the delete button and sends a
 * local broadcast with the new mode. Deleting asks first, deletes each pick, leaves select mode
 * and reloads. Subclasses supply the folder, the empty view's icon and text, how a file opens and,
 * optionally, its info line.
 */
package com.brivilin.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A home tab that lists the files of one folder, newest first: a tap opens a file, a long press
 * enters select mode (taps then pick files, the delete button deletes them after a confirmation),
 * back leaves it. Entering and leaving select mode is broadcast as Home's batch delete mode.
 */
public abstract class LocalMediaFragment extends BaseFragment {

    private final List<File> files = new ArrayList<>();
    /**
     * Picks in select mode, matched by File equality; reload keeps it a subset of files.
     */
    private final Set<File> selected = new HashSet<>();
    private boolean selectMode;
    private RecyclerView.Adapter<Holder> adapter;
    private RecorderEmptyView emptyView;
    private View deleteButton;

    /** The folder's sub-path under the storage root (ProductConfig). */
    protected abstract String getFolder();

    protected abstract int getEmptyIcon();

    protected abstract int getEmptyMessage();

    protected abstract void open(String path);

    /** The line under the name; by default the file's size. */
    protected String describe(File file) {
        // Size text in the device's units, such as kB or MB.
        return Formatter.formatFileSize(getContext(), file.length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screenrec_local_media_fragment, container, false);
        emptyView = view.findViewById(R.id.screenrec_local_media_empty);
        emptyView.setIcon(getEmptyIcon());
        emptyView.setMessage(getEmptyMessage());
        deleteButton = view.findViewById(R.id.screenrec_local_media_delete);
        deleteButton.setOnClickListener(v -> confirmDelete());
        RecyclerView list = view.findViewById(R.id.screenrec_local_media_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.screenrec_local_media_item, parent, false));
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                File file = files.get(position);
                holder.name.setText(file.getName());
                holder.info.setText(describe(file));
                // Holders are reused, so the check box's visibility and state are set on every
                // bind from the current mode and picks.
                holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                holder.check.setChecked(selected.contains(file));
                holder.itemView.setOnClickListener(v -> {
                    if (selectMode) {
                        toggle(file);
                    } else {
                        open(file.getAbsolutePath());
                    }
                });
                // In normal mode, a long press enters select mode and picks the pressed file. In
                // select mode it does nothing but still returns true, so the press is consumed and
                // no tap follows.
                holder.itemView.setOnLongClickListener(v -> {
                    if (!selectMode) {
                        setSelectMode(true);
                        toggle(file);
                    }
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the tab comes back, so files added or removed elsewhere show up.
        reload();
    }

    protected void reload() {
        files.clear();
        String dir = ProductConfig.storage.resolvePath(getFolder());
        // Only regular files are listed; a null path or a failed listing leaves the list empty.
        File[] found = dir == null ? null : new File(dir).listFiles(File::isFile);
        if (found != null) {
            // Comparing b to a gives descending last-modified order.
            Arrays.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            files.addAll(Arrays.asList(found));
        }
        // Drops picks whose file is gone, so the delete count and the deletion only cover listed
        // files.
        selected.retainAll(files);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void toggle(File file) {
        // remove returns false when the file was not picked, and only then is it added, so one
        // call flips its state.
        if (!selected.remove(file)) {
            selected.add(file);
        }
        adapter.notifyDataSetChanged();
    }

    /** The paths of the files picked in select mode. */
    protected ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : selected) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    public boolean isInSelectMode() {
        return selectMode;
    }

    public void exitSelectMode() {
        setSelectMode(false);
    }

    private void setSelectMode(boolean on) {
        selectMode = on;
        // Entering and leaving both start with no picks.
        selected.clear();
        deleteButton.setVisibility(on ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Other screens learn the mode from this local broadcast's batchDeleteMode extra.
        Intent intent = new Intent("com.brivilin.rec.batch.delete.mode");
        intent.putExtra("batchDeleteMode", on);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    protected void confirmDelete() {
        // With nothing picked, no dialog is shown.
        if (selected.isEmpty()) {
            return;
        }
        new AlertDialogBuilder.DialogBuilder(getContext())
                .setMessage(getString(R.string.screenrec_local_media_delete_confirm, selected.size()))
                .setPositiveButton(R.string.screenrec_common_delete, (dialog, which) -> {
                    dialog.dismiss();
                    boolean failed = false;
                    for (File file : selected) {
                        // The |= keeps trying the remaining files after a failure and remembers
                        // that one failed.
                        failed |= !file.delete();
                    }
                    if (failed) {
                        ToastUtil.show(R.string.screenrec_del_fail);
                    }
                    // Leaving select mode clears the picks, so it must come after the loop; reload
                    // then drops the deleted rows.
                    exitSelectMode();
                    reload();
                })
                .setNegativeButton(R.string.screenrec_common_cancel, null)
                .show();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final CheckBox check;

        /**
         * The item layout must hold the name, info and check views under these ids.
         */
        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.screenrec_local_media_name);
            info = itemView.findViewById(R.id.screenrec_local_media_info);
            check = itemView.findViewById(R.id.screenrec_local_media_check);
        }
    }
}
