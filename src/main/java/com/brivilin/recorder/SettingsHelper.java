/*
 * Builds the ordered rows of the live settings list and routes each row's events to one Callback:
 * plain rows call onSettingItemClick with their own id, and the low-latency switch calls
 * onSettingSwitchChanged. Row titles and the switch state are read once when the list is built, so
 * a changed account name or latency setting needs a new call.
 */
package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of the Twitter live settings: logout, share, user info, pause image, low latency. */
public class SettingsHelper {

    public interface Callback {
        void onSettingItemClick(int id);

        void onSettingSwitchChanged(int id, boolean checked);
    }

    public List<SettingItem> getSettingItems(Context context, Callback callback) {
        List<SettingItem> items = new ArrayList<>();
        // The user info row's title is the current account name rather than a fixed string.
        items.add(row(context, R.id.live_setting_item_user_info, AccountManager.getInstance(context).getAccountName(), callback));
        items.add(row(context, R.id.live_setting_item_share_video, context.getString(R.string.screenrec_live_share_video), callback));
        items.add(row(context, R.id.live_setting_set_pause, context.getString(R.string.screenrec_live_pause_image), callback));
        // The switch starts from the stored low-latency value; its callback only reports the new
        // state and leaves storing it to the caller.
        items.add(new SettingItem(R.id.live_setting_item_delay_time, context.getString(R.string.screenrec_live_low_latency),
                LiveSettings.getInstance(context).isLowLatency(),
                checked -> callback.onSettingSwitchChanged(R.id.live_setting_item_delay_time, checked)));
        items.add(row(context, R.id.live_setting_item_logout, context.getString(R.string.screenrec_live_logout), callback));
        return items;
    }

    private static SettingItem row(Context context, int id, String title, Callback callback) {
        // The id is captured in the lambda, so every click reports the row it was built for.
        return new SettingItem(id, title, () -> callback.onSettingItemClick(id));
    }
}
