/*
 * Builds the live tools page's rows from a fixed table. Each row becomes a LiveToolItem appended
 * to the caller's list, and tool rows are also indexed by id so a screen can reach a tool's item
 * directly. Every item, titles included, gets the same click listener.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.util.SparseArray;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

/** The rows of the live tools page: donation, goals, alerts, the message robot, overlay positions. */
public class LiveToolItemProvider {

    public interface OnItemClickListener {
        void onItemClick(int toolId);
    }

    /**
     * Each row is {viewType, id, title string}. A section title has viewType 1 and id 0, and a
     * tool has viewType 2. A section's tools follow its title, so table order is page order.
     */
    private static final int[][] ROWS = {
            {1, 0, R.string.screenrec_live_tools_donation_title},
            {2, R.id.live_tool_item_donate_info, R.string.screenrec_live_tools_donate_info},
            {2, R.id.live_tool_item_donate_rank, R.string.screenrec_donation_leader_board},
            {2, R.id.live_tool_item_goal, R.string.screenrec_live_goals},
            {1, 0, R.string.screenrec_live_tools_interaction_title},
            {2, R.id.live_tool_item_news_noti, R.string.new_info_notification},
            {2, R.id.live_tool_item_msg_robot, R.string.screenrec_message_robot},
            {1, 0, R.string.screenrec_live_tools_location_title},
            {2, R.id.live_tool_item_location_broadcaster, R.string.screenrec_live_tools_location_broadcaster},
            {2, R.id.live_tool_item_location_viewers, R.string.screenrec_live_tools_location_viewers},
    };

    /** Fills items in page order and itemsByType by tool id; a tool's tap goes to listener. */
    public static void loadItems(Context context, List<LiveToolItem> items, SparseArray<LiveToolItem> itemsByType,
                                 OnItemClickListener listener) {
        // Appends without clearing, so passing the same list twice doubles the rows, while the
        // sparse array just overwrites each id.
        for (int[] row : ROWS) {
            LiveToolItem item = new LiveToolItem();
            item.viewType = row[0];
            item.id = row[1];
            item.title = context.getString(row[2]);
            item.listener = listener;
            items.add(item);
            // Titles have id 0 and are kept out of the index.
            if (item.id != 0) {
                itemsByType.put(item.id, item);
            }
        }
    }
}
