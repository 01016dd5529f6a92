/*
 * Builds a list dialog of Facebook live destinations. Three fixed privacy rows (type 1) are added
 * at construction. show() then displays the list and starts two Graph API calls, whose results
 * append page rows (type 2) and group rows (type 4) as they arrive. A tap closes the dialog and
 * maps the row's type to one listener callback. The items list is shared by the constructor, the
 * loaders, setItems and the adapter, which reads it directly.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Where a Facebook live goes: the user's timeline with a privacy, or one of the pages or groups
 * the user manages (loaded from the Graph API). Tapping a row tells the listener and closes.
 */
public class ChatRoomDialog {

    public interface Listener {
        void onLoginRequested();

        void onAudienceSelected(Object audience, String label);

        void onChannelSelected(Object channel, String label);

        void onCustomAudienceSelected(Object audience, String label);

        void onEveryoneSelected();

        /**
         * Called after the pages load, with the pages picked before if there are any, otherwise
         * with every loaded page.
         */
        void onPagesSelected(List<TargetItem> pages);

        void onGroupSelected(GroupTarget group);
    }

    private final Context context;
    /**
     * Handed to every row binder through setTarget.
     */
    private final Object currentAudience;
    /**
     * Rows in display order. The row type (1 privacy, 2 page, 4 group, 5 add-group prompt) decides
     * what a tap does.
     */
    private final List<TargetItem> items = new ArrayList<>();
    private Listener listener;
    private List<TargetItem> selectedPages;
    /**
     * Set only in show(), and onTargetClick dismisses it, so rows are meant to be tapped only
     * after show.
     */
    private AlertDialogBuilder dialog;

    public ChatRoomDialog(Context context, LiveStreamSettings settings, Object currentAudience) {
        this.context = context;
        this.currentAudience = currentAudience;
        // The privacy rows always come first, in this order. Each row's data is the privacy string
        // and its label comes from ShareTextUtil.
        for (String privacy : new String[]{"EVERYONE", "ALL_FRIENDS", "SELF"}) {
            items.add(new TargetItem(ShareTextUtil.resolveLabel(context, privacy), 1, privacy));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The pages picked before; told back to the listener when pages are loaded. */
    public void setSelectedPages(List<TargetItem> pages) {
        selectedPages = pages;
    }

    public void show() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        dialog = new AlertDialogBuilder.DialogBuilder(context)
                .setTitle(context.getString(R.string.screenrec_fb_live_to))
                .setView(list)
                .setCancelable(true)
                .create();
        dialog.show();
        FacebookService service = ApiClient.create(FacebookService.class);
        // The two calls are independent and can answer in either order, so page and group rows may
        // follow the privacy rows in either order.
        load(service.getPages(FacebookLiveApi.auth()), 2);
        load(service.getGroups(FacebookLiveApi.auth()), 4);
    }

    /** Adds the loaded pages (type 2) or groups (4) to the list. */
    private void load(Call<Map<String, Object>> call, int type) {
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> c, Response<Map<String, Object>> response) {
                // An unsuccessful or empty response adds nothing and tells the listener nothing.
                // onFailure below is silent as well.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                List<TargetItem> loaded = new ArrayList<>();
                // Expects the body's data entry to be a list of maps, and reads each node's id,
                // name and picture as strings.
                for (Object o : (List<?>) response.body().get("data")) {
                    Map<?, ?> node = (Map<?, ?>) o;
                    Object data;
                    // The load type picks the row data: a ChannelInfo for pages, a GroupTarget
                    // otherwise.
                    if (type == 2) {
                        ChannelInfo page = new ChannelInfo();
                        page.id = (String) node.get("id");
                        page.name = (String) node.get("name");
                        page.avatarUrl = (String) node.get("picture");
                        data = page;
                    } else {
                        GroupTarget group = new GroupTarget();
                        group.id = (String) node.get("id");
                        group.name = (String) node.get("name");
                        group.avatarUrl = (String) node.get("picture");
                        data = group;
                    }
                    loaded.add(new TargetItem((String) node.get("name"), type, data));
                }
                // When there are no groups, a single type 5 row with the add-group text and
                // default icon is added. Tapping it asks the listener to log in.
                if (type == 4 && loaded.isEmpty()) {
                    loaded.add(new TargetItem(context.getString(R.string.screenrec_fb_add_group), 5,
                            R.drawable.screenrec_live_default_icon_small));
                }
                items.addAll(loaded);
                adapter.notifyDataSetChanged();
                if (type == 2 && listener != null) {
                    // An earlier choice wins. With selectedPages [A] and loaded [A, B, C], the
                    // listener gets [A]. With a null or empty selection it gets [A, B, C], even
                    // when that list is empty.
                    listener.onPagesSelected(selectedPages != null && !selectedPages.isEmpty() ? selectedPages : loaded);
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> c, Throwable t) {
            }
        });
    }

    /**
     * The dialog closes before the listener is checked, so a tap always dismisses it. Type 5 asks
     * for login, a type 1 EVERYONE row goes to onEveryoneSelected, any other type 1 goes to
     * onAudienceSelected, and page and group rows go to onCustomAudienceSelected with their data.
     */
    private void onTargetClick(Object data, String title, int type) {
        dialog.dismiss();
        if (listener == null) {
            return;
        }
        if (type == 5) {
            listener.onLoginRequested();
        } else if (type == 1 && "EVERYONE".equals(data)) {
            listener.onEveryoneSelected();
        } else if (type == 1) {
            listener.onAudienceSelected(data, title);
        } else {
            listener.onCustomAudienceSelected(data, title);
        }
    }

    private final RecyclerView.Adapter<BinderViewHolder> adapter = new RecyclerView.Adapter<BinderViewHolder>() {
        @Override
        @SuppressWarnings("unchecked")
        public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view holder gets its own binder. Its click reports the tapped element's item
            // type, which drives onTargetClick.
            TargetItemHolder binder = new TargetItemHolder();
            binder.setTarget(currentAudience);
            binder.setOnTargetClickListener((view, data, title, position, element) ->
                    onTargetClick(data, title, element.getItemType()));
            // The raw double cast fits the typed binder to BinderViewHolder's ItemBinder<Object>.
            return new BinderViewHolder(context, parent, (ItemBinder<Object>) (ItemBinder) binder);
        }

        @Override
        public void onBindViewHolder(BinderViewHolder holder, int position) {
            holder.getBinder().bindData(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /** Replaces the entries the dialog lists. */
    @SuppressWarnings("unchecked")
    public void setItems(List entries) {
        // Replaces the rows in place. The adapter reads this same list.
        items.clear();
        items.addAll(entries);
    }
}
