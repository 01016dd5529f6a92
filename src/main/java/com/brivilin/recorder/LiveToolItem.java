package com.brivilin.recorder;

/** One row of the live tools page: a section title (viewType 1) or a tool (viewType 2). */
public class LiveToolItem {
    public int viewType;
    /** The tool's R.id.live_tool_item_* key; 0 for a title. */
    public int id;
    public String title;
    public LiveToolItemProvider.OnItemClickListener listener;
}
