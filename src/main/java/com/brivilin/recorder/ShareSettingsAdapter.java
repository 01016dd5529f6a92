/*
 * Holds the multicast settings as a mutable list of Row objects that the RecyclerView binds one by
 * one, all with the same item layout. The constructor fixes which rows exist from the model's
 * linked checks; later calls change a value, flag a row as loading or remove a row, each notifying
 * only the affected position. Every click hands the row's id and data to the OptionListener, and
 * logout rows carry a LogoutInfo as data so the listener knows which platform to log out.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the multicast settings: video resolution, YouTube channel (while YouTube is linked),
 * share live address, and one logout row per linked platform.
 */
public class ShareSettingsAdapter extends RecyclerView.Adapter<ShareSettingsAdapter.Holder> {

    /**
     * value and loading change after creation through the update methods; id, title and data stay
     * fixed.
     */
    private static class Row {
        final int id;
        final String title;
        String value;
        boolean loading;
        /**
         * Null for every row but the logout rows, which carry their platform's LogoutInfo.
         */
        final Object data;

        Row(int id, String title, String value, Object data) {
            this.id = id;
            this.title = title;
            this.value = value;
            this.data = data;
        }
    }

    private final Context context;
    private final ShareOptionsModel.OptionListener listener;
    private final List<Row> rows = new ArrayList<>();

    public ShareSettingsAdapter(Context context, ShareOptionsModel model, ShareOptionsModel.OptionListener listener) {
        this.context = context;
        this.listener = listener;
        rows.add(new Row(R.id.multicast_live_setting_item_video_resolution, context.getString(R.string.screenrec_live_video_resolution),
                model.getResolutions().get(model.getSelectedResolution()).label, null));
        if (model.isYoutubeLinked()) {
            rows.add(new Row(R.id.multicast_live_setting_choose_ytb_channel, context.getString(R.string.screenrec_multicast_choose_channel),
                    AccountManager.getInstance(context).getAccountName(), null));
        }
        rows.add(new Row(R.id.multicast_live_setting_share_live_address, context.getString(R.string.screenrec_multicast_share_address), null, null));
        // The linked checks run once here, so a platform linked later gets no row until a new
        // adapter is built.
        if (model.isYoutubeLinked()) {
            addLogout(PlatformAccountItem.LogoutInfo.Platform.YOUTUBE, R.string.screenrec_common_youtube,
                    AccountManager.getInstance(context).getAccountName());
        }
        if (model.isFacebookLinked()) {
            addLogout(PlatformAccountItem.LogoutInfo.Platform.FACEBOOK, R.string.screenrec_common_facebook,
                    FacebookAccountManager.getInstance(context).getAccountName());
        }
        if (model.isTwitchLinked()) {
            addLogout(PlatformAccountItem.LogoutInfo.Platform.TWITCH, R.string.screenrec_common_twitch,
                    TwitchAccountManager.getInstance(context).getAccountName());
        }
    }

    /**
     * Every logout row shares one id, so indexOf finds only the first of them; updateAfterLogout
     * matches by platform instead.
     */
    private void addLogout(PlatformAccountItem.LogoutInfo.Platform platform, int nameRes, String account) {
        String name = context.getString(nameRes);
        PlatformAccountItem.LogoutInfo info = new PlatformAccountItem.LogoutInfo(platform,
                context.getString(R.string.screenrec_multicast_logout_message, name));
        rows.add(new Row(R.id.multicast_live_setting_logout, context.getString(R.string.screenrec_multicast_logout, name), account, info));
    }

    /**
     * Returns the first row with the id, or -1 when no row has it or it was removed.
     */
    private int indexOf(int id) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An unknown or already removed id is ignored without error.
     */
    public void updateItemValue(int id, String value) {
        int i = indexOf(id);
        if (i >= 0) {
            rows.get(i).value = value;
            notifyItemChanged(i);
        }
    }

    public void setItemLoading(int id, boolean loading) {
        int i = indexOf(id);
        if (i >= 0) {
            rows.get(i).loading = loading;
            notifyItemChanged(i);
        }
    }

    /** The platform's logout row goes. */
    public void updateAfterLogout(PlatformAccountItem.LogoutInfo info) {
        // Removes at most one row, the first logout row whose platform matches, and returns at
        // once so the loop never runs on over the shifted list.
        for (int i = 0; i < rows.size(); i++) {
            Object data = rows.get(i).data;
            if (data instanceof PlatformAccountItem.LogoutInfo && ((PlatformAccountItem.LogoutInfo) data).platform == info.platform) {
                rows.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void hideItem(int id) {
        int i = indexOf(id);
        if (i >= 0) {
            rows.remove(i);
            notifyItemRemoved(i);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.screenrec_live_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Row row = rows.get(position);
        // Each bound view takes its row's id, and a recycled view takes the new row's id on
        // rebind.
        holder.itemView.setId(row.id);
        holder.title.setText(row.title);
        holder.value.setText(row.value);
        // A null or empty value hides the subtitle view.
        holder.value.setVisibility(TextUtils.isEmpty(row.value) ? View.GONE : View.VISIBLE);
        holder.loading.setVisibility(row.loading ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind and captures this row object, so a recycled view
        // reports the row it now shows.
        holder.itemView.setOnClickListener(v -> listener.onOptionSelected(row.id, row.data));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Looks up the three child views once per created view, so binding does not search the view
     * tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;
        final ProgressBar loading;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.screenrec_live_setting_item_title);
            value = itemView.findViewById(R.id.screenrec_live_setting_item_subtitle);
            loading = itemView.findViewById(R.id.screenrec_live_setting_item_loading);
        }
    }
}
