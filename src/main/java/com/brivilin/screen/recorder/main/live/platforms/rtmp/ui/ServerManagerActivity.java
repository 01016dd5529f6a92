/*
 * Lists the saved RTMP servers with edit, delete and set-default actions, plus an add button, all
 * backed by ServerManagerViewModel. ServerAdapter renders the rows and calls back into this
 * activity. Edit and add open EditServerActivity, while delete and set-default go straight to the
 * view model, whose LiveData emission then refreshes the adapter. The observer caps the list at
 * ten entries by hiding the add button, and an empty list turns the live status off and opens the
 * RTMP guide.
 */
package com.brivilin.screen.recorder.main.live.platforms.rtmp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.LiveStatusManager;
import com.brivilin.recorder.ServerAdapter;
import com.brivilin.recorder.ServerConfig;
import com.brivilin.recorder.StatsTracker;
import com.brivilin.recorder.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.ServerManagerViewModel;
import com.brivilin.screen.recorder.ui.FontTextView;
import com.screenrecorder.screencapture.videoeditor.R;

public class ServerManagerActivity extends LiveBaseActivity implements View.OnClickListener, ServerAdapter.Listener {


    private ServerAdapter serverAdapter;
    private FontTextView addButton;
    private RecyclerView serverList;

    private ServerManagerViewModel serverManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, ServerManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_rtmp_server_manager_activity);
        TextView toolBarTitle = findViewById(R.id.screenrec_title);
        toolBarTitle.setText(R.string.screenrec_rtmp_server_manager);
        findViewById(R.id.screenrec_back).setOnClickListener(this);
        addButton = findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        serverList = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        serverList.setLayoutManager(linearLayoutManager);
        serverAdapter = new ServerAdapter(this, this);
        serverList.setAdapter(serverAdapter);

        serverManager = ViewModelProviders.of(this).get(ServerManagerViewModel.class);
        // Every change to the list, from this screen or the editor, resets the adapter's data and
        // re-evaluates the add button.
        serverManager.getServers().observe(this, serverConfigs -> {
            serverAdapter.setData(serverConfigs);
            // A null list counts as zero servers.
            int size = 0;
            if (serverConfigs != null) {
                size = serverConfigs.size();
            }
            // For example, 10 servers hides the add button and 9 shows it. An empty list leaves
            // the button's visibility as it was and sends the user to the guide.
            if (size >= 10) {
                addButton.setVisibility(View.GONE);
            } else if (size == 0) {
                LiveStatusManager.getInstance(this).setActive(false);
                LiveBaseActivity.openGuide(this, "rtmp");
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        });

        StatsTracker.trackServerManagerShow();
    }

    @Override
    public void onEdit(ServerConfig serverConfig) {
        StatsTracker.trackEditClick();
        EditServerActivity.start(ServerManagerActivity.this, serverConfig, "server_manage_edit");
    }

    @Override
    public void onDelete(ServerConfig serverConfig) {
        StatsTracker.trackDeleteClick();
        // The adapter's count is the server count, so the last remaining server can never be
        // deleted; that attempt only records a stat and shows a toast.
        if (serverAdapter.getItemCount() > 1) {
            final View dialogContainer = LayoutInflater.from(ServerManagerActivity.this).inflate(R.layout.screenrec_emoji_dialog_content, null);
            ImageView emojiView = dialogContainer.findViewById(R.id.emoji_icon);
            emojiView.setImageResource(R.drawable.screenrec_delete_dialog_icon);
            dialogContainer.findViewById(R.id.emoji_title).setVisibility(View.GONE);
            final TextView content = dialogContainer.findViewById(R.id.emoji_message);
            content.setText(getString(R.string.screenrec_rtmp_server_delete_warnning, serverConfig.getName()));

            AlertDialogBuilder.DialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(ServerManagerActivity.this)
                    .setTitle(null)
                    .setView(dialogContainer)
                    .setCancelable(true)
                    .setPositiveButton(R.string.screenrec_common_confirm, (dialogInterface, i) -> {
                        // Deletion is done by the view model, and the list refresh arrives through
                        // the observer above rather than being applied here.
                        serverManager.deleteServer(serverConfig);
                        dialogInterface.dismiss();
                        StatsTracker.trackDeleteConfirm();
                    })
                    .setNegativeButton(R.string.screenrec_common_cancel, null);

            dialogBuilder.create().show();
        } else {
            StatsTracker.trackDeleteBlocked();
            ToastUtil.showToast(R.string.screenrec_rtmp_server_cannot_delete_last_one);
        }
    }

    @Override
    public void onSetDefault(ServerConfig serverConfig) {
        StatsTracker.trackSetDefault();
        // The view model changes which server is the default; the adapter is redrawn when the
        // LiveData emits.
        serverManager.setDefaultServer(serverConfig);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screenrec_back) {
            finish();
        } else if (v.getId() == R.id.tv_add) {
            StatsTracker.trackAddClick();
            EditServerActivity.start(ServerManagerActivity.this, "server_manage_add");
        }
    }

    @Override
    public String getPageName() {
        return "ServerManagerActivity";
    }

    @Override
    protected String getPlatformName() {
        return "rtmp";
    }
}
