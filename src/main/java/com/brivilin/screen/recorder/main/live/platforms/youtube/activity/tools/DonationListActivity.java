/*
 * Settings screen for the YouTube live donation leaderboard: it switches the leaderboard on or
 * off, toggles the top-donation area and picks the ranking period, next to a live preview filled
 * with sample donors. Turning the leaderboard on or off needs a stored PayPal account. Without
 * one, a guide dialog opens the reward setup screen, and a local broadcast receiver toggles the
 * leaderboard once an account arrives. Each change is saved at once and reported to analytics, and
 * the top-donation and ranking rows show only while the leaderboard is enabled.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.RemindMessage;
import com.brivilin.recorder.RankRangeHelper;
import com.brivilin.recorder.NewsSettings;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.OptionsDialog;
import com.brivilin.recorder.AlertDialogBuilder;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.screen.recorder.main.donation.ui.view.DonationRankView;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class DonationListActivity extends LiveBaseActivity implements View.OnClickListener {
    private View topMaxItem;
    private RecorderSwitchButton donationSwitch;
    private RecorderSwitchButton topMaxSwitch;
    /**
     * Built once in setupViews and reused each time the leaderboard row is tapped without a stored
     * account.
     */
    private AlertDialogBuilder guideDialog;
    private DonationRankView rankView;
    /**
     * Ranking period last stored through AccountManager; the dialog compares the new choice with
     * it so only real changes are saved and reported.
     */
    private int rankRange;
    /**
     * Plain startActivity; this screen sets no result.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DonationListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_donation_list_activity);
        setupTitle();
        setupViews();
        // Registered after the views exist, so a broadcast can touch donationSwitch; onDestroy
        // unregisters it.
        registerPaypalReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPaypalReceiver();
    }

    private void setupTitle() {
        ((TextView) findViewById(R.id.screenrec_title))
                .setText(R.string.screenrec_donation_leader_board);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
    }

    private void setupViews() {
        setupRankView();
        findViewById(R.id.donation_list_item).setOnClickListener(this);
        // Read once; the stored value sets the switch and also whether the dependent rows are
        // shown.
        final boolean donationEnabled = NewsSettings.getInstance(this).isDonationListEnabled();
        donationSwitch = (RecorderSwitchButton) findViewById(R.id.donation_list_switch);
        // The switches ignore taps themselves; clicks go to the surrounding rows, whose handler
        // decides whether a toggle is allowed.
        donationSwitch.setClickable(false);
        donationSwitch.setChecked(donationEnabled);

        this.topMaxItem = findViewById(R.id.top_max_item);
        topMaxItem.setOnClickListener(this);
        topMaxSwitch = (RecorderSwitchButton) findViewById(R.id.top_max_switch);
        topMaxSwitch.setChecked(AccountStore.getInstance(this).isTopDonationAreaVisible());
        topMaxSwitch.setClickable(false);
        setTopMaxVisible(donationEnabled);

        setRankByVisible(donationEnabled);
        rankRange = AccountManager.getInstance(this).getRankRange();
        ((TextView) findViewById(R.id.rank_by_time)).setText(RankRangeHelper.getRangeText(this, rankRange));

        @SuppressLint("InflateParams")
        View customView = LayoutInflater.from(this).inflate(R.layout
                .screenrec_emoji_dialog_content, null);
        ((ImageView) customView.findViewById(R.id.emoji_icon))
                .setImageResource(R.drawable.screenrec_delete_dialog_icon);
        customView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.emoji_message)).setText(R.string.screenrec_enable_donation_list_tip);
        guideDialog = new AlertDialogBuilder.DialogBuilder(this)
                .setTitle(null)
                .setView(customView)
                .setCancelable(true)
                .setPositiveButton(R.string.screenrec_go_set, (d, w) -> {
                    // Set before leaving so the receiver knows this screen asked for the PayPal
                    // setup and should react when it reports back.
                    waitingForPaypal = true;
                    YoutubeLiveRewardGuideActivity.start(DonationListActivity.this);
                    d.dismiss();
                    AnalyticsReporter.reportRewardGuideClick("youtube_live_reward_list");
                }).create();

        findViewById(R.id.rank_by_item).setOnClickListener(this);
    }

    /**
     * True only between a tap on the guide's setup button and the next PayPal update broadcast.
     */
    private boolean waitingForPaypal;
    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.brivilin.recorder.action.PAYPAL_UPDATED")) {
                if (waitingForPaypal) {
                    // Cleared on any matching broadcast, so only the first update after the guide
                    // can toggle the switch, and only if an account is then stored.
                    waitingForPaypal = false;
                    if (isPaypalBound()) {
                        toggleDonationSwitch();
                    }
                }
            }
        }
    };

    private RemindMessage createRankItem(String name, Float value) {
        RemindMessage item = new RemindMessage();
        item.setName(name);
        item.setAmount(value);
        item.setType(0);
        return item;
    }

    // fills the rank view with sample entries as a preview
    private void setupRankView() {
        // Applies the stored ranking period before the preview is filled and shown.
        RankRangeHelper.applyRankRange(this, AccountManager.getInstance(this).getRankRange());
        rankView = (DonationRankView) findViewById(R.id.rank_view);
        // The preview starts with the stored top-donation setting so it matches topMaxSwitch.
        rankView.setTopDonationAreaVisible(AccountStore.getInstance(this).isTopDonationAreaVisible());
        rankView.setVisibility(View.VISIBLE);
        List<RemindMessage> items = new ArrayList<>();
        items.add(createRankItem("Jordan Park", 3925f));
        items.add(createRankItem("Mara", 977.8f));
        items.add(createRankItem("Elise", 46.3f));
        rankView.setItems(items);
    }

    /**
     * Hides the top-donation row, switch, divider and texts together while the leaderboard is off.
     */
    private void setTopMaxVisible(boolean visible) {
        topMaxItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        topMaxSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_max_line).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_max_title).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_max_subtitle).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRankByVisible(boolean visible) {
        findViewById(R.id.rank_by_item).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_time).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_title).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_subtitle).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_line).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_right_arrow).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Inverts the switch's current state, saves it, and shows or hides the dependent rows to
     * match.
     */
    private void toggleDonationSwitch() {
        boolean enable = !donationSwitch.getCheckStatus();
        donationSwitch.setChecked(enable);
        NewsSettings.getInstance(this).setDonationListEnabled(enable);
        setTopMaxVisible(enable);
        setRankByVisible(enable);
        AnalyticsReporter.reportRewardListSwitch("youtube_live_reward_list", enable, false);
    }

    /**
     * Saves the new state and applies it to the preview at once.
     */
    private void toggleTopMax() {
        boolean enable = !topMaxSwitch.getCheckStatus();
        topMaxSwitch.setChecked(enable);
        AccountStore.getInstance(this).setTopDonationAreaVisible(enable);
        rankView.setTopDonationAreaVisible(enable);
        AnalyticsReporter.reportTopDonationSwitch(enable);
    }

    private void showRankRangeDialog(Context context) {
        new OptionsDialog.OptionsDialogBuilder()
                .setOnOptionClickListener((view, position, item) -> {
                    ((TextView) findViewById(R.id.rank_by_time)).setText(item.label);
                    // range in days, 0 for all time
                    int range = 0;
                    // Labels are matched against the localized strings; a label matching none of
                    // the three leaves range at 0. Example: the week label gives 7.
                    if (TextUtils.equals(item.label, getString(R.string.screenrec_live_tools_rank_range_by_single_stream))) {
                        range = 1;
                    } else if (TextUtils.equals(item.label, getString(R.string.screenrec_live_tools_rank_range_by_week))) {
                        range = 7;
                    } else if (TextUtils.equals(item.label, getString(R.string.screenrec_live_tools_rank_range_by_month))) {
                        range = 30;
                    }
                    // The label text above changes even when the choice is the same; only a
                    // different period is stored and reported.
                    if (rankRange != range) {
                        rankRange = range;
                        AccountManager.getInstance(this).setRankRange(rankRange);
                        AnalyticsReporter.reportRankRangeChanged(rankRange);
                    }
                })
                .setLabels(RankRangeHelper.getRangeOptions(this))
                .setTitle(RankRangeHelper.getRangeText(this, AccountManager.getInstance(this).getRankRange()))
                .setHeader(getString(R.string.screenrec_live_tools_rank_range_title))
                .setContext(context)
                .show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The preview is active only while the screen is in the foreground; onPause turns it off.
        startRankView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRankView();
    }

    private void startRankView() {
        rankView.setActive(true);
    }

    private void stopRankView() {
        rankView.setActive(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rank_by_item) {
            showRankRangeDialog(this);
        } else if (id == R.id.top_max_item) {
            toggleTopMax();
        } else if (id == R.id.donation_list_item) {
            // Without a stored PayPal account the row neither enables nor disables the
            // leaderboard; it only shows the guide dialog.
            if (!isPaypalBound()) {
                guideDialog.show();
                return;
            }
            toggleDonationSwitch();
        }
    }

    private boolean isPaypalBound() {
        // Any non-empty stored account string counts as bound.
        return !TextUtils.isEmpty(AccountStore.getInstance(this).getPaypalAccount());
    }

    private void registerPaypalReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivilin.recorder.action.PAYPAL_UPDATED");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(paypalReceiver, filter);
    }

    private void unregisterPaypalReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }

    @Override
    public String getPageName() {
        return "DonationListActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
