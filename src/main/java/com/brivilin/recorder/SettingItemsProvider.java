/*
 * Builds the three rows of the live settings list, each tap forwarding its row id to the Listener,
 * and keeps the built list so a row can be looked up by id later, for example to change its
 * subtitle.
 */
package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of the RTMP live settings: server manager, video resolution, pause image. */
public class SettingItemsProvider {

    public interface Listener {
        void onItemClick(int itemId);
    }

    private final SettingsModel model;
    private List<SettingItem> items;

    public SettingItemsProvider(SettingsModel model) {
        this.model = model;
    }

    public List<SettingItem> buildItems(Context context, Listener listener) {
        items = new ArrayList<>();
        items.add(new SettingItem(R.id.live_setting_item_rtmp_server_manager,
                context.getString(R.string.screenrec_rtmp_server_manager),
                () -> listener.onItemClick(R.id.live_setting_item_rtmp_server_manager)));
        SettingItem resolution = new SettingItem(R.id.live_setting_item_video_resolution,
                context.getString(R.string.screenrec_live_video_resolution),
                () -> listener.onItemClick(R.id.live_setting_item_video_resolution));
        // The subtitle is the label of the option at the model's current resolution index; an
        // index outside the option list throws.
        resolution.setSubtitle(model.getResolutionOptions().get(model.getResolution()).label);
        items.add(resolution);
        items.add(new SettingItem(R.id.live_setting_set_pause,
                context.getString(R.string.screenrec_live_pause_image),
                () -> listener.onItemClick(R.id.live_setting_set_pause)));
        return items;
    }

    /**
     * Needs buildItems to have run first; returns the first row with a matching id, or null when
     * none matches.
     */
    public SettingItem findItemById(int itemId) {
        for (SettingItem item : items) {
            if (item.id == itemId) {
                return item;
            }
        }
        return null;
    }
}
