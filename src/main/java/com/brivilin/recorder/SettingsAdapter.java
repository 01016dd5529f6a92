/*
 * A RecyclerView adapter over a SettingItem list it does not copy, so changes to those items show
 * after a rebind. A row with a switch listener shows a switch, and tapping the row toggles it; any
 * other row hides the switch and runs its onClick.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

/** Shows live setting rows; a tapped row runs its item's action. */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {

    private final Context context;
    private final List<SettingItem> items;

    public SettingsAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.screenrec_live_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SettingItem item = items.get(position);
        // Gives the row view the item id, so the row can be found by the same id
        // SettingItemsProvider uses.
        holder.itemView.setId(item.id);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
        // Clearing the listener before setChecked keeps a recycled holder from reporting the new
        // item's stored state to the previous item's listener.
        holder.switchView.setOnCheckedChangeListener(null);
        if (item.switchListener != null) {
            holder.switchView.setVisibility(View.VISIBLE);
            holder.switchView.setChecked(item.checked);
            holder.switchView.setOnCheckedChangeListener((button, checked) -> {
                // The new state is stored in the item, so a later rebind shows it.
                item.checked = checked;
                item.switchListener.onSwitched(checked);
            });
            holder.itemView.setOnClickListener(v -> holder.switchView.toggle());
        } else {
            holder.switchView.setVisibility(View.GONE);
            // Rows made with the switch constructor have a null onClick, but they always take the
            // switch branch, so this lambda runs only for rows given an action.
            holder.itemView.setOnClickListener(v -> item.onClick.run());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final Switch switchView;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.screenrec_live_setting_item_title);
            subtitle = itemView.findViewById(R.id.screenrec_live_setting_item_subtitle);
            switchView = itemView.findViewById(R.id.screenrec_live_setting_item_switch);
        }
    }
}
