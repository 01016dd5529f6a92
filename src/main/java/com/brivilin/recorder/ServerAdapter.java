/*
 * A RecyclerView adapter that shows its own copy of the given RTMP server list and turns row taps
 * into Listener calls. Each bind wires the row, edit and delete clicks to the ServerConfig at that
 * position, and the selected marker shows only for a config whose selected value is 1.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of saved RTMP servers: tap to make one the default, edit and delete buttons. */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.Holder> {

    public interface Listener {
        void onEdit(ServerConfig config);

        void onDelete(ServerConfig config);

        void onSetDefault(ServerConfig config);
    }

    private final Context context;
    private final Listener listener;
    private final List<ServerConfig> data = new ArrayList<>();

    public ServerAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the entries into its own list, so adding or removing in the caller's list shows only
     * after setData runs again; null gives an empty list.
     */
    public void setData(List<ServerConfig> configs) {
        data.clear();
        if (configs != null) {
            data.addAll(configs);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.screenrec_rtmp_server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ServerConfig config = data.get(position);
        holder.name.setText(config.getName());
        holder.address.setText(config.getUrl());
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
        // are the default.
        holder.selected.setVisibility(config.getSelected() == 1 ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // the config of this position.
        holder.itemView.setOnClickListener(v -> listener.onSetDefault(config));
        holder.edit.setOnClickListener(v -> listener.onEdit(config));
        holder.delete.setOnClickListener(v -> listener.onDelete(config));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final View selected;
        final View edit;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.rtmp_server_item_name);
            address = itemView.findViewById(R.id.rtmp_server_item_address);
            selected = itemView.findViewById(R.id.rtmp_server_item_selected);
            edit = itemView.findViewById(R.id.rtmp_server_item_edit);
            delete = itemView.findViewById(R.id.rtmp_server_item_delete);
        }
    }
}
