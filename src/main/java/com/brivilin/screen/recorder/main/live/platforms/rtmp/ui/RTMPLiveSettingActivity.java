/*
 * Lists the RTMP live settings in a RecyclerView and routes item taps by id to the server manager,
 * a resolution picker or the pause-image picker. SettingItemsProvider builds the items from a
 * SettingsModel, and updateItemText rewrites one item's subtitle and refreshes only its row. Each
 * server-list emission from ServerManagerViewModel stores the active server in the model and shows
 * its name, and a media result from onActivityResult saves the chosen pause path.
 */
package com.brivilin.screen.recorder.main.live.platforms.rtmp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.MediaItem;
import com.brivilin.recorder.OptionPicker;
import com.brivilin.recorder.OptionsDialog;
import com.brivilin.recorder.PausePathManager;
import com.brivilin.recorder.ResolutionPickerDialog;
import com.brivilin.recorder.ServerConfig;
import com.brivilin.recorder.SettingItem;
import com.brivilin.recorder.SettingItemsProvider;
import com.brivilin.recorder.SettingsAdapter;
import com.brivilin.recorder.SettingsModel;
import com.brivilin.recorder.StatsTracker;
import android.arch.lifecycle.ViewModelProviders;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.ServerManagerViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RTMPLiveSettingActivity extends LiveBaseActivity implements SettingItemsProvider.Listener {

    private SettingsModel settingsModel;
    private SettingsAdapter settingsAdapter;
    private ServerManagerViewModel serverManager;
    private SettingItemsProvider settingItems;
    /**
     * The same list instance is given to the adapter, so its indexes match adapter positions for
     * updateItemText.
     */
    private List<SettingItem> items;

    private ServerConfig currentServer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RTMPLiveSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsModel = new SettingsModel();
        setContentView(R.layout.screenrec_rtmp_live_setting_activity);
        setupToolbar();
        setupItemList();
        StatsTracker.trackSettingsShow();
    }

    private void setupItemList() {
        settingItems = new SettingItemsProvider(settingsModel);
        // The activity serves both as the context and as the listener that receives onItemClick.
        items = settingItems.buildItems(this, this);
        AppLog.i("rtmplsactivity", "data size:" + items.size());
        settingsAdapter = new SettingsAdapter(this, items);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setAdapter(settingsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        serverManager = ViewModelProviders.of(this).get(ServerManagerViewModel.class);
        // Re-runs whenever the server list changes, for example after defaults or names are
        // changed in ServerManagerActivity, so the server subtitle stays current.
        serverManager.getServers().observe(this, serverConfigs -> {
            currentServer = serverManager.pickActive(serverConfigs);
            settingsModel.setServer(currentServer);
            updateItemText(currentServer.getName(), R.id.live_setting_item_rtmp_server_manager);
        });
    }

    private void setupToolbar() {
        TextView toolBarTitle = findViewById(R.id.screenrec_title);
        toolBarTitle.setText(R.string.screenrec_common_setting);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onItemClick(int itemId) {
        if (itemId == R.id.live_setting_item_rtmp_server_manager) {
            ServerManagerActivity.start(this);
        } else if (itemId == R.id.live_setting_item_video_resolution) {
            // The dialog starts on the model's current resolution, and the choice comes back
            // through resolutionListener.
            ResolutionPickerDialog.show(this, settingsModel.getResolution(), settingsModel.getResolutionOptions(), resolutionListener);
        } else if (itemId == R.id.live_setting_set_pause) {
            PausePathManager.openPicker("Rtmp", this);
        }
    }

    /**
     * The subtitle shows the option's label, while the model stores only the option's index.
     */
    private OptionPicker.Listener<OptionsDialog.Option> resolutionListener = (view, index, value) -> {
        updateItemText(value.label, R.id.live_setting_item_video_resolution);
        settingsModel.setResolution(index);
    };

    private void updateItemText(String text, int itemId) {
        // The item's index in items is its adapter position, so only that one row is rebound.
        SettingItem item = settingItems.findItemById(itemId);
        item.setSubtitle(text);
        int position = items.indexOf(item);
        settingsAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 254 with data is handled. Only the first of the
        // returned media is used, and a null or empty list changes nothing.
        if (requestCode == 254 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<MediaItem> medias = data.getParcelableArrayListExtra("SELECTED_MEDIAS");
            if (medias != null && medias.size() > 0) {
                MediaItem mediaItem = medias.get(0);
                String path = mediaItem.getPath();
                AppLog.i("rtmplsactivity","selected pause path:" + path);
                PausePathManager.setPausePath(this,path);
            }
        }
    }

    @Override
    public String getPageName() {
        return "rtmp";
    }

    @Override
    protected String getPlatformName() {
        return "rtmp";
    }

}
