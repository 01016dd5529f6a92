/*
 * Screen for setting live-stream goals. A pager of five GoalSelector pages lets the user pick a
 * subscribe-goal style, which is saved through AccountManager. Separate subscribe and donation
 * sections each have a switch and a target dialog, and the dialog saves the number only after it
 * passes validation. Turning donation on or off requires a stored PayPal account. Without one, a
 * tip dialog sends the user to YoutubeLiveRewardGuideActivity and sets awaitingPaypal. A local
 * PAYPAL_UPDATED broadcast then flips donation once an account exists. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.brivilin.screen.recorder.main.donation.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AnalyticsTracker;
import com.brivilin.recorder.LiveBaseActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.recorder.EmailValidator;
import com.brivilin.recorder.GoalSelector;
import com.brivilin.recorder.InputDialog;
import com.brivilin.recorder.NewsSettings;
import android.support.v4.view.PagerAdapter;
import com.brivilin.recorder.FixedScroller;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveRewardGuideActivity;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GoalSettingActivity extends LiveBaseActivity implements View.OnClickListener {

    public static final String pageName = GoalSettingActivity.class.getSimpleName();

    /**
     * Set only when the user leaves through the tip dialog's button. The PayPal receiver consumes
     * it once, so later broadcasts don't toggle donation again.
     */
    private boolean awaitingPaypal;

    private RecorderSwitchButton subscribeSwitch;
    private View subscribeTargetArea;
    private TextView subscribeTargetSummary;
    /**
     * Both input dialogs are built once in onCreate and reused, and their prefilled text is the
     * stored value from that moment.
     */
    private InputDialog subscribeGoalDialog;

    private RecorderSwitchButton donationSwitch;
    private View donationTargetArea;
    private TextView donationTargetSummary;
    private InputDialog donationGoalDialog;
    private AlertDialogBuilder donationTipDialog;

    private ViewPager pager;
    private GoalPagerAdapter pagerAdapter;
    /**
     * Set only when the entry animation replaces the pager's scroller; it stays null otherwise,
     * and the delayed restore checks for that.
     */
    private FixedScroller scroller;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GoalSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_goal_setting_activity);

        // Views must exist before the receiver is registered, because the receiver's
        // toggleDonation touches the donation switch and row.
        initViews();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Detaches the adapter, which setupPager also registered as the page-change listener.
        pager.removeOnPageChangeListener(pagerAdapter);
    }

    private void initViews() {
        setupTitleBar();
        setupPager();
        setupSubscribeSection();
        setupDonationSection();
    }

    private void setupPager() {
        pager = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.preview_view_pager);
        int target = AccountManager.getInstance(this).getSubscribeTarget();
        List<GoalSelector> pages = new ArrayList<>(5);
        // Each selector gets the list before it is filled; its listener reads the list only later,
        // when all five pages are present.
        pages.add(createSelector(pages, 0));
        // Pages are added in style order 0, 3, 4, 2, 1, so page index and style differ; for
        // example, style 2 sits at index 3.
        pages.add(createSelector(pages, 3));
        pages.add(createSelector(pages, 4));
        pages.add(createSelector(pages, 2));
        pages.add(createSelector(pages, 1));
        int i = 0;
        // This marks the first page matching the stored target as selected, and i ends as that
        // page's index; with no match the first style is selected.
        while (i < pages.size()) {
            GoalSelector selector = pages.get(i);
            if (selector.matches(target)) {
                selector.setGoalSelected(true);
                break;
            }
            i++;
        }
        if (i == pages.size()) {
            i = 0;
            pages.get(0).setGoalSelected(true);
        }
        pagerAdapter = new GoalPagerAdapter(pages);
        // A limit of 5 covers every page, so none is destroyed and re-added as the pager scrolls.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerAdapter);
        scrollToPage(i, pages.size());
    }

    private GoalSelector createSelector(List<GoalSelector> pages, int style) {
        GoalSelector selector = new GoalSelector(this);
        selector.setStyle(style);
        // Saves the target the tapped selector reports, clears the other four, and reports the
        // pager's current index rather than the style.
        selector.setOnSelectedListener((me, target) -> {
            AccountManager.getInstance(this).setSubscribeTarget(target);
            deselectOthers(pages, me);
            AnalyticsReporter.reportGoalSelected(pager.getCurrentItem());
        });
        return selector;
    }

    private void deselectOthers(List<GoalSelector> pages, GoalSelector me) {
        for (GoalSelector selector : pages) {
            if (selector != me) {
                selector.setGoalSelected(false);
            }
        }
    }

    /**
     * Without the one-time animate flag, this jumps straight to destIndex. With it, the pager
     * first jumps to pageCount, one past the last index, which ViewPager clamps to the last page.
     * After 500 ms it scrolls with the slow scroller to destIndex and clears the flag. Another
     * 1500 ms later it restores the default scroll duration.
     */
    private void scrollToPage(final int destIndex, int pageCount) {
        boolean needScroll = AccountManager.getInstance(this).shouldAnimateGoal();
        if (!needScroll) {
            pager.setCurrentItem(destIndex);
            return;
        }
        pager.setCurrentItem(pageCount);
        replaceScroller();
        ThreadUtils.postDelayed(() -> {
            if (pager == null) {
                return;
            }
            pager.setCurrentItem(destIndex);
            // The flag is cleared only once the animated scroll has started, so the animation
            // plays again on a later visit if this callback never ran.
            AccountManager.getInstance(this).setAnimateGoal(false);
            ThreadUtils.postDelayed(() -> {
                if (scroller != null) {
                    scroller.setUseDefaultDuration(true);
                }
            }, 1500L);
        }, 500L);
    }

    /**
     * Replaces ViewPager's private mScroller field by reflection with a FixedScroller set to 1500
     * ms. If that fails, the error is printed and the pager keeps its own scroller. scroller may
     * then be null, and the delayed restore skips it.
     */
    private void replaceScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedScroller(this);
            scroller.setDuration(1500);
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSubscribeSection() {
        boolean enable = NewsSettings.getInstance(this).isSubscribeEnabled();
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_enable_switch_area).setOnClickListener(this);
        subscribeSwitch = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_enable_switch);
        // The switch ignores taps itself. Clicks on the surrounding area go through onClick to
        // toggleSubscribe, which keeps the switch and the stored setting together.
        subscribeSwitch.setClickable(false);
        subscribeSwitch.setChecked(enable);

        subscribeTargetSummary = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_goal_target_area_summary);
        subscribeTargetSummary.setText(String.valueOf(AccountStore.getInstance(this).getSubscribeTargetCount()));
        subscribeTargetArea = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.subscribe_goal_target_area);
        subscribeTargetArea.setOnClickListener(this);
        // The target row is shown only while the feature is enabled, and each toggle updates it.
        subscribeTargetArea.setVisibility(enable ? View.VISIBLE : View.GONE);

        subscribeGoalDialog = new InputDialog.Builder(this).setTitle(getString(com.screenrecorder.screencapture.videoeditor.R.string.subscrption_goal_val))
                .setMessage(getString(com.screenrecorder.screencapture.videoeditor.R.string.subscription_goal_setting))
                .setText(String.valueOf(AccountStore.getInstance(this).getSubscribeTargetCount()))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setCancelable(true)
                .setListener(new InputDialog.InputListener() {
                    @Override
                    public String format(String input) {
                        // Normalises the text, e.g. "007" becomes "7"; Integer.valueOf throws
                        // NumberFormatException on text it cannot parse.
                        return Integer.valueOf(input).toString();
                    }

                    @Override
                    public boolean validate(String value) {
                        // Accepts 1 to 9,999,999. On success, validate also saves the count,
                        // updates the summary and reports it, so returning true means the value
                        // has been stored.
                        try {
                            int integer = Integer.parseInt(value);
                            if (integer >= 10000000) {
                                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_under_10m);
                                return false;
                            }
                            if (integer < 1) {
                                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_not_less_then_1);
                                return false;
                            }
                            AccountStore.getInstance(GoalSettingActivity.this).setSubscribeTargetCount(integer);
                            subscribeTargetSummary.setText(String.valueOf(integer));
                            AnalyticsReporter.reportSubscribeGoal(integer);
                            return true;
                        } catch (NumberFormatException e) {
                            // Parsing failed. Empty or non-digit text gets the number message. An
                            // all-digit string can only fail by going past int range, e.g.
                            // "99999999999", so it gets the under-10M message.
                            if (TextUtils.isEmpty(value)) {
                                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_be_number);
                                return false;
                            }
                            for (char c : value.toCharArray()) {
                                if (c < '0' || c > '9') {
                                    ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_be_number);
                                    return false;
                                }
                            }
                            ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_under_10m);
                            return false;
                        }
                    }
                }).build();
    }

    private void setupDonationSection() {
        boolean enable = NewsSettings.getInstance(this).isDonationEnabled();
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.donation_enable_switch_area).setOnClickListener(this);
        donationSwitch = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.donation_enable_switch);
        donationSwitch.setClickable(false);
        donationSwitch.setChecked(enable);

        donationTargetSummary = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.donation_goal_target_area_summary);
        float rawVal = AccountStore.getInstance(this).getDonationTarget();
        String valText = EmailValidator.formatAmount(rawVal);
        // The summary shows the formatted amount with a "$" prefix, while the dialog text carries
        // no prefix.
        donationTargetSummary.setText("$" + valText);
        donationTargetArea = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.donation_goal_target_area);
        donationTargetArea.setOnClickListener(this);
        donationTargetArea.setVisibility(enable ? View.VISIBLE : View.GONE);

        donationGoalDialog = new InputDialog.Builder(this).setTitle(getString(com.screenrecorder.screencapture.videoeditor.R.string.donation_goal_val))
                .setMessage(getString(com.screenrecorder.screencapture.videoeditor.R.string.donation_goal_setting))
                .setText(EmailValidator.formatAmount(AccountStore.getInstance(this).getDonationTarget()))
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setCancelable(true)
                .setListener(new InputDialog.InputListener() {
                    @Override
                    public String format(String input) {
                        float rawVal = Float.parseFloat(input);
                        // Rounds to two decimals, e.g. 3.456 becomes 345.6, then 346, then 3.46.
                        rawVal = Math.round(rawVal * 100) / 100.0f;
                        return EmailValidator.formatAmount(rawVal);
                    }

                    @Override
                    public boolean validate(String value) {
                        try {
                            float rawVal = Float.parseFloat(value);
                            // The range check runs on the parsed value before rounding, and
                            // rounding is applied only to a value that has passed.
                            if (rawVal >= 10000000) {
                                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_under_10m);
                                return false;
                            }
                            if (rawVal < 1.0f) {
                                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_not_less_then_1);
                                return false;
                            }
                            // The stored value is the rounded one, so the summary and the saved
                            // target match.
                            rawVal = Math.round(rawVal * 100) / 100.0f;
                            AccountStore.getInstance(GoalSettingActivity.this).setDonationTarget(rawVal);
                            String valText = EmailValidator.formatAmount(rawVal);
                            donationTargetSummary.setText("$" + valText);
                            AnalyticsReporter.reportDonationGoal(rawVal);
                            return true;
                        } catch (NumberFormatException e) {
                            // Any text that Float.parseFloat rejects, including empty input, gets
                            // the same number message.
                            ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.amount_should_be_number);
                            return false;
                        }
                    }
                }).build();

        // Builds the tip dialog body from the shared emoji layout, with the icon replaced and the
        // title hidden.
        View emojiView = LayoutInflater.from(this).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_emoji_dialog_content, null);
        ((ImageView) emojiView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_delete_dialog_icon);
        emojiView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) emojiView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message)).setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_enable_donation_goal_tip);
        donationTipDialog = new AlertDialogBuilder.DialogBuilder(this).setTitle(null)
                .setView(emojiView).setCancelable(true)
                .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_go_set, (dialog, which) -> {
                    // The flag is set before the guide starts, so the PAYPAL_UPDATED broadcast
                    // that follows can turn donation on without a second tap.
                    awaitingPaypal = true;
                    YoutubeLiveRewardGuideActivity.start(GoalSettingActivity.this);
                    dialog.dismiss();
                    AnalyticsReporter.reportClick("youtube_live_goals");
                }).create();
    }

    private void setupTitleBar() {
        TextView title = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title);
        title.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_live_goals);

        View backButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back);
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case com.screenrecorder.screencapture.videoeditor.R.id.subscribe_enable_switch_area: {
                toggleSubscribe();
                break;
            }
            case com.screenrecorder.screencapture.videoeditor.R.id.subscribe_goal_target_area: {
                // The first argument is 1 for the subscribe goal and 0 for the donation goal. The
                // second is the summary text as displayed, which includes "$" for donation.
                AnalyticsTracker.trackGoalOpen(1, subscribeTargetSummary.getText().toString());
                subscribeGoalDialog.show();
                break;
            }

            case com.screenrecorder.screencapture.videoeditor.R.id.donation_enable_switch_area: {
                // Without a stored account, the tip dialog appears even when the user is trying to
                // switch donation off.
                boolean hasAccount = hasPaypalAccount(this);
                if (!hasAccount) {
                    donationTipDialog.show();
                } else {
                    toggleDonation();
                }
                break;
            }
            case com.screenrecorder.screencapture.videoeditor.R.id.donation_goal_target_area: {
                AnalyticsTracker.trackGoalOpen(0, donationTargetSummary.getText().toString());
                donationGoalDialog.show();
                break;
            }
        }
    }

    private void toggleSubscribe() {
        // Flips from the switch's displayed state rather than rereading the stored setting, then
        // persists the new state and shows or hides the target row.
        boolean current = subscribeSwitch.getCheckStatus();
        boolean toState = !current;
        subscribeSwitch.setChecked(toState);
        NewsSettings.getInstance(this).setSubscribeEnabled(toState);
        subscribeTargetArea.setVisibility(toState ? View.VISIBLE : View.GONE);
        AnalyticsReporter.reportSubscribeSwitch("youtube_live_goals", toState, false);
    }

    private void toggleDonation() {
        boolean current = donationSwitch.getCheckStatus();
        boolean toState = !current;
        donationSwitch.setChecked(toState);
        NewsSettings.getInstance(this).setDonationEnabled(toState);
        donationTargetArea.setVisibility(toState ? View.VISIBLE : View.GONE);
        AnalyticsReporter.reportDonationSwitch("youtube_live_goals", toState, false);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    private static boolean hasPaypalAccount(Context context) {
        String paypal = AccountStore.getInstance(context).getPaypalAccount();
        // A null or empty stored account counts as no account.
        return !TextUtils.isEmpty(paypal);
    }

    /**
     * Each page is a pre-built GoalSelector view. instantiateItem adds that same view and returns
     * it as the page key, which isViewFromObject then matches by identity.
     */
    class GoalPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private List<GoalSelector> pages;
        /**
         * Set when a drag begins so that only swipes the user made are reported; the programmatic
         * entry scroll never enters the dragging state.
         */
        private boolean wasDragging;


        GoalPagerAdapter(List<GoalSelector> pages) {
            this.pages = pages;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                wasDragging = true;
            }
            // A drag followed by settling reports once, with the page it settled on, and then
            // resets the flag for the next drag.
            if (wasDragging && state == ViewPager.SCROLL_STATE_IDLE) {
                wasDragging = false;
                AnalyticsReporter.reportPageSwiped(pager.getCurrentItem());
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, and this check drops any other
            // action that arrives.
            if (!TextUtils.equals(intent.getAction(), "com.brivilin.recorder.action.PAYPAL_UPDATED")) {
                return;
            }
            // Acts only after a trip through the guide. If an account now exists, the donation
            // switch flips; when the account is still missing, the flag is cleared anyway.
            if (awaitingPaypal) {
                awaitingPaypal = false;
                boolean hasAccount = hasPaypalAccount(context);
                if (hasAccount) {
                    toggleDonation();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.brivilin.recorder.action.PAYPAL_UPDATED");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(paypalReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }

}
