/*
 * Shows a vertical list of live-stream tools and opens the matching screen when one is tapped.
 * onCreate hands the items list, the itemsByType map and this activity (as click listener) to
 * LiveToolItemProvider.loadItems, then builds ToolAdapter over items and registers a local
 * broadcast receiver. ToolAdapter picks a row layout from each item's viewType and binds the item
 * to its holder. Taps come back through onItemClick, which starts another screen and reports an
 * analytics event. The list is redrawn on every resume and whenever the robot-settings-failed
 * broadcast arrives, so toolAdapter must exist before the receiver is registered.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.LiveToolItemProvider;
import com.brivilin.recorder.LiveToolItem;
import com.brivilin.recorder.LiveToolViewHolder;
import com.brivilin.recorder.ToolItemViewHolder;
import com.brivilin.recorder.NormalToolViewHolder;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AppLog;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.screen.recorder.main.donation.ui.activity.GoalSettingActivity;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.LiveComponentLocationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Live Tool page, includes donation, goal, news notification, bot
 */

public class YoutubeLiveToolActivity extends LiveBaseActivity implements LiveToolItemProvider.OnItemClickListener {

    /**
     * Reacts only to the robot-settings-failed action and ignores any other intent that reaches
     * it. The refresh is posted with runOnUiThread because notifyDataSetChanged touches views,
     * which belong to the UI thread.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if ("action_message_robot_settings_failed".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.log("ytblvtlctvty", "ACTION_MESSAGE_ROBOT_SETTINGS_FAILED");
                        // A Runnable that is already queued can still run after onDestroy has
                        // unregistered the receiver, so the adapter is refreshed only while the
                        // activity is alive.
                        if (!isFinishing() && !isDestroyed()) {
                            toolAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    };

    private SparseArray<LiveToolItem> itemsByType = new SparseArray<>();
    /**
     * Data source for ToolAdapter: a row's position is its index here, and that item's viewType
     * chooses the row layout.
     */
    private List<LiveToolItem> items = new ArrayList<>();

    /**
     * Null until setupRecyclerView runs in onCreate; onResume and the broadcast receiver both
     * dereference it.
     */
    private ToolAdapter toolAdapter;

    /**
     * No flags are added, so callers should pass an Activity context, since Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from other contexts.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, YoutubeLiveToolActivity.class);
        context.startActivity(intent);
    }

    /***********************************Lifecycle Method******************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_youtube_live_tool_activity);

        // Items are loaded before the adapter is built so its first layout already sees the full
        // list, and the receiver is registered last so no refresh can reach a null toolAdapter.
        LiveToolItemProvider.loadItems(this, items, itemsByType, this);
        initViews();
        setupRecyclerView();
        registerMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is held for exactly the
        // activity's lifetime.
        unregisterMessageReceiver();
    }

    /***********************************UI Setup******************************************/

    private void initViews() {
        ((TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title))
                .setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_live_tools);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**********************************Broadcast**********************************/

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter("action_message_robot_settings_failed");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    private void unregisterMessageReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /************************************Activity Result*****************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class; no request codes are handled on this screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***********************************Live Listener******************************************/

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the front, for example after closing a
        // screen opened from onItemClick.
        toolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int toolId) {
        // toolId is a view resource id from the clicked item; any id not listed falls to the
        // default branch and does nothing.
        switch (toolId) {
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_donate_info:
                openRewardPage();
                AnalyticsReporter.reportDonateInfoClick();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_donate_rank:
                DonationListActivity.start(this);
                AnalyticsReporter.reportDonateRankClick();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_goal:
                GoalSettingActivity.launch(this);
                AnalyticsReporter.reportGoalClick();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_news_noti:
                NewsNotificationActivity.start(this);
                AnalyticsReporter.reportNewsNotificationClick();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_msg_robot:
                MessageRobotActivity.start(this);
                AnalyticsReporter.reportMessageRobotClick();
                break;
            // The broadcaster and viewer location cases build the same launch with the view id
            // list 4, 2, 1, portrait and no rotation. They differ only in setBroadcasterState
            // (true here, false for viewers) and in the analytics event reported.
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_location_broadcaster: {
                ArrayList<Integer> mCanUseViewIds = new ArrayList<>();
                mCanUseViewIds.add(4);
                mCanUseViewIds.add(2);
                mCanUseViewIds.add(1);
                LiveComponentLocationActivity.LaunchBuilder launchBuilder = new LiveComponentLocationActivity.LaunchBuilder();
                launchBuilder.setViewIdList(mCanUseViewIds)
                        .setScreenRotate(false)
                        .setLand(false)
                        .setShowToUser(true)
                        .setTransparentBg(false)
                        .setBroadcasterState(true)
                        .setLiveState(false)
                        .start(YoutubeLiveToolActivity.this);
                AnalyticsReporter.reportBroadcasterLocationClick();
            }
            break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_tool_item_location_viewers: {
                ArrayList<Integer> mCanUseViewIds = new ArrayList<>();
                mCanUseViewIds.add(4);
                mCanUseViewIds.add(2);
                mCanUseViewIds.add(1);
                LiveComponentLocationActivity.LaunchBuilder launchBuilder = new LiveComponentLocationActivity.LaunchBuilder();
                launchBuilder.setViewIdList(mCanUseViewIds)
                        .setScreenRotate(false)
                        .setLand(false)
                        .setShowToUser(true)
                        .setTransparentBg(false)
                        .setBroadcasterState(false)
                        .setLiveState(false)
                        .start(YoutubeLiveToolActivity.this);
                AnalyticsReporter.reportViewersLocationClick();
            }
            break;
            default:
                break;
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no PayPal account, and that case goes to the
     * reward guide instead of the donation settings.
     */
    private void openRewardPage() {
        if (TextUtils.isEmpty(AccountStore.getInstance(this).getPaypalAccount())) {
            YoutubeLiveRewardGuideActivity.start(this);
        } else {
            DonationSettingActivity.launch(this);
        }
    }

    /******************************ToolAdapter********************************/

    class ToolAdapter extends RecyclerView.Adapter {

        /**
         * Built from the activity so inflated rows take the activity's theme.
         */
        private LayoutInflater inflater = LayoutInflater.from(YoutubeLiveToolActivity.this);

        @Override
        public int getItemViewType(int position) {
            // The value returned must be 1 or 2, because createItemViewHolder throws for any other
            // type.
            return items.get(position).viewType;
        }

        public void bindItemViewHolder(LiveToolViewHolder itemVH, int position) {
            LiveToolItem item = items.get(position);
            itemVH.bind(item);
        }

        /**
         * Type 1 inflates the normal row into a NormalToolViewHolder and type 2 inflates the tool
         * row into a ToolItemViewHolder. Any other type throws IllegalArgumentException while the
         * RecyclerView is laying out, which crashes the screen.
         */
        public LiveToolViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = inflater.inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_live_tool_item_normal, parent, false);
                return new NormalToolViewHolder(view);
            } else if (viewType == 2) {
                View view = inflater.inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_live_tool_item, parent, false);
                return new ToolItemViewHolder(view);
            }
            throw new IllegalArgumentException("Unknown type: " + viewType);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from createItemViewHolder, whose return
            // type is LiveToolViewHolder.
            bindItemViewHolder((LiveToolViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.recycleview);
        // Assigns the field that onResume and the broadcast receiver rely on.
        toolAdapter = new ToolAdapter();
        recyclerView.setAdapter(toolAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAnimation(null);
    }

    /**
     * getPageName and getPlatformName give the base activity fixed strings that identify this
     * screen and its platform.
     */
    @Override
    public String getPageName() {
        return "YoutubeLiveToolActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

}
