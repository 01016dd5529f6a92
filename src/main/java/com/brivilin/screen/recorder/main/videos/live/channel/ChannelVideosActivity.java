/*
 * Shows one channel's videos as a paged list, with a collapsing header, a subscribe button and a
 * donate entry. `start` packs the channel info and a video id into the intent. `onCreate`
 * validates them, builds the views, requests page 1 and registers a local broadcast receiver.
 * Paging runs through `loadVideos` and `onVideosLoaded`, and the scroll listener asks for the next
 * page near the end of the list. Subscription state lives in the shared `channelInfo` object,
 * which async callbacks and the receiver change and `refreshViews` copies to the title button and
 * `channelInfoView`. `isSubscribing` marks a pending toggle so login broadcasts are ignored
 * meanwhile.
 */
package com.brivilin.screen.recorder.main.videos.live.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AppConfig;
import com.brivilin.recorder.BaseActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.recorder.LiveChannelInfo;
import com.brivilin.recorder.ChannelInfoLoader;
import com.brivilin.recorder.ChannelItemDecoration;
import com.brivilin.recorder.ChannelSubscribeInfo;
import com.brivilin.recorder.ChannelVideo;
import com.brivilin.recorder.ChannelVideoLoader;
import com.brivilin.recorder.DonateInfo;
import com.brivilin.recorder.DonateInfoManager;
import com.brivilin.recorder.ErrorInfo;
import com.brivilin.recorder.LiveReporter;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.LoginCallback;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.RecordReporter;
import com.brivilin.recorder.SubscribeChecker;
import com.brivilin.recorder.SubscribeEventReporter;
import com.brivilin.recorder.SubscribeManager;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.VideoViewHolder;
import com.brivilin.recorder.YouTubeApiLogger;
import com.brivilin.screen.recorder.main.videos.feed.ui.FeedEmptyView;
import com.brivilin.screen.recorder.main.videos.live.channel.donate.DonateWebActivity;
import com.brivilin.screen.recorder.ui.RecorderReTryView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Youtube频道页面
 */

public class ChannelVideosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the parcelable channel info; the video id travels under the literal "video_id",
     * which `start` and `parseIntent` must spell the same way.
     */
    private static final String EXTRA_CHANNEL_INFO = "channel_info";
    private static final String TAG = "chvia";

    /**
     * Mutable model shared by every callback: `subscribed`, `hideSubscribeButton`, `canSubscribe`,
     * `subscriberCount` and `donateInfo` are written here and then pushed to the views by
     * `refreshViews` or the donate callback.
     */
    private LiveChannelInfo channelInfo;
    private String videoId;
    private TextView titleView;
    private TextView subscribeBtn;
    private FrameLayout subscribeBtnLayout;
    private ProgressBar subscribeLoading;
    private AppBarLayout appBarLayout;
    private View loadingMoreView;
    private RecyclerView recyclerView;
    private FeedEmptyView emptyView;
    private VideoAdapter adapter;
    /**
     * Backing list read directly by `VideoAdapter`; it is final so the adapter always sees the
     * same instance, and it is only cleared on retry.
     */
    private final List<ChannelVideo> videos = new ArrayList<>();
    private ChannelInfoView channelInfoView;
    /**
     * True from the moment `loadVideos` sends a request until `onVideosLoaded` runs, so scrolling
     * does not start a second request for the same page.
     */
    private boolean loading;

    /**
     * Fades the title and the title subscribe button in as the app bar collapses; e.g. a scroll
     * range of 300 and an offset of -150 give alpha 0.5, and full collapse (-300) gives 1.
     */
    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int scrollRange = appBarLayout.getTotalScrollRange();
            float alpha = (float) Math.abs(verticalOffset) / scrollRange;
            titleView.setAlpha(alpha);
            subscribeBtnLayout.setAlpha(alpha);
        }
    };
    /**
     * Next 1-based page to request; it advances only on a successful load, so a failed page is
     * asked for again on the next trigger.
     */
    private int page = 1;

    /**
     * With a null `channelInfo` no extra is written, so `parseIntent` fails and the new activity
     * finishes at once.
     */
    public static void start(Context context, LiveChannelInfo channelInfo, String videoId) {
        Intent intent = new Intent(context, ChannelVideosActivity.class);
        if (channelInfo != null) {
            intent.putExtra(EXTRA_CHANNEL_INFO, channelInfo);
        }
        intent.putExtra("video_id", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);

        // Finishing here skips `setContentView`, so no view field is assigned; this is why
        // `onDestroy` checks `appBarLayout` for null.
        if (!parseIntent()) {
            finish();
            return;
        }

        setContentView(R.layout.screenrec_channel_videos_activity);

        // Title views must exist before `initViews`, because its `refreshSubscribeState` can reach
        // `updateSubscribeButton` synchronously when the account is not signed in.
        initTitleViews();
        initViews();

        loadFirstPage();

        // Registered last, after `channelInfoView` and the button exist, because `onReceive`
        // updates both.
        registerReceiver();
    }

    /**
     * Fails only when the intent or its channel info is missing; a null video id is accepted and
     * is only passed on to reporting.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        channelInfo = intent.getParcelableExtra(EXTRA_CHANNEL_INFO);
        if (channelInfo == null) {
            return false;
        }
        videoId = intent.getStringExtra("video_id");
        if (AppConfig.DEBUG) {
            AppLog.log(TAG, "mChannelInfo:" + channelInfo);
        }
        return true;
    }

    private void initTitleViews() {
        titleView = (TextView) findViewById(R.id.screenrec_title);
        titleView.setText(channelInfo.name);
        findViewById(R.id.screenrec_back).setOnClickListener(this);
        subscribeBtn = (TextView) findViewById(R.id.screenrec_subscribe_btn);
        subscribeBtn.setOnClickListener(this);
        subscribeBtnLayout = (FrameLayout) findViewById(R.id.screenrec_subscribe_btn_layout);
        subscribeLoading = (ProgressBar) findViewById(R.id.screenrec_subscribe_loading);

    }

    /**
     * Sets up the empty/retry view, the paged list with its scroll logic, the channel header and
     * the app bar fade, then starts the subscription queries.
     */
    private void initViews() {
        loadingMoreView = findViewById(R.id.channel_feed_loading_more_view);
        loadingMoreView.setVisibility(View.GONE);
        emptyView = (FeedEmptyView) findViewById(R.id.channel_feed_empty_view);
        emptyView.setEmptyTip(R.string.screenrec_no_live);
        emptyView.setRetryMsg(getString(R.string.screenrec_fail_to_load));
        // Retry restarts from scratch: page 1 and an empty list, so results are not appended after
        // stale items, plus a fresh subscription query.
        emptyView.setOnRetryClickListener(new RecorderReTryView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                refreshSubscribeState();
                emptyView.showLoading();
                page = 1;
                videos.clear();
                loadVideos();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.channel_feed_recycle_view);
        recyclerView.addItemDecoration(new ChannelItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration stops item change animations from flashing when
        // `notifyDataSetChanged` rebinds rows.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                int position = layoutManager.findLastCompletelyVisibleItemPosition();

                boolean hasNetwork = NetworkUtils.isNetworkAvailable(ChannelVideosActivity.this);

                // Example: with 30 items and item 26 last visible while scrolling down, 26 >= 26
                // starts the next page; upward scrolls (dy <= 0) never load.
                if (lastItem >= count - 4 && dy > 0 && !loading && hasNetwork) {
                    // Load more videos before the end of the list is reached
                    loadVideos();
                }

                // The footer only matters once the final item is fully visible; position > 0
                // excludes an empty list (-1) and a list whose only item is at 0.
                if (position > 0 && position >= count - 1) {
                    if (loading && hasNetwork) {
                        setLoadingMoreVisibility(View.VISIBLE);
                    }
                    else {
                        setLoadingMoreVisibility(View.GONE);
                        if (!hasNetwork) {
                            Toaster.show(R.string.screenrec_network_error);
                        }
                    }
                } else {
                    setLoadingMoreVisibility(View.GONE);
                }

                int firstItem = layoutManager.findFirstVisibleItemPosition();

                // Nested scrolling is on only while the first row is visible, so the app bar
                // expands or collapses only when the list is at its top.
                if (firstItem == 0) {
                    if (!recyclerView.isNestedScrollingEnabled()) {
                        recyclerView.setNestedScrollingEnabled(true);
                    }
                } else {
                    if (recyclerView.isNestedScrollingEnabled()) {
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }
            }
        });
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);

        channelInfoView = (ChannelInfoView) findViewById(R.id.channel_info);
        channelInfoView.setChannelInfo(channelInfo);
        channelInfoView.setOnButtonClickListener(new ChannelInfoView.ButtonClickListener() {

            @Override
            public void onSubscribeClick() {
                handleSubscribeClick();
            }

            @Override
            public void onDonateClick() {
                openDonate();
            }

        });

        appBarLayout = (AppBarLayout) findViewById(R.id.channel_video_appbarLayout);
        appBarLayout.addOnOffsetChangedListener(appBarListener);

        refreshSubscribeState();
    }

    /**
     * Writes visibility only on a change and tolerates a null view, so the scroll listener can
     * call it on every scroll event.
     */
    private void setLoadingMoreVisibility(int visibility) {
        if (loadingMoreView != null && loadingMoreView.getVisibility() != visibility) {
            loadingMoreView.setVisibility(visibility);
        }
    }

    /**
     * The empty view covers the list in its loading state until the first page returns.
     */
    private void loadFirstPage() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
        loadVideos();
    }

    /**
     * Requests 10 videos of the channel for the current page; the callback increments `page`
     * before merging, so the next call asks for the following page.
     */
    private void loadVideos() {
        loading = true;
        ChannelVideoLoader.load(page, 10, channelInfo.channelId, new ChannelVideoLoader.LoadCallback() {
            @Override
            public void onLoaded(List<ChannelVideo> videos) {
                ++page;
                onVideosLoaded(false, videos);
            }

            @Override
            public void onError(ErrorInfo info) {
                onVideosLoaded(true, null);
            }
        });
    }

    /**
     * Merges a page and then picks what covers the list. `removeAll` before `addAll` moves
     * repeated items to the end and does not duplicate them; e.g. [A,B] plus [B,C] gives [A,B,C]
     * (this depends on `ChannelVideo` equality). An empty list shows retry on error or the empty
     * tip otherwise. A non-empty list shows only a toast on error.
     */
    private void onVideosLoaded(boolean error, List<ChannelVideo> newVideos) {
        loading = false;
        if (newVideos != null && !newVideos.isEmpty()) {
            videos.removeAll(newVideos);// 防止重复数据
            videos.addAll(newVideos);
            adapter.notifyDataSetChanged();
        }
        if (videos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            if (error) {
                emptyView.showRetry();
            } else {
                emptyView.showEmpty();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (error) {
                Toaster.show(R.string.screenrec_network_error);
            }
        }
        // The header is hidden after any failed load, even when older videos are still listed.
        channelInfoView.setVisibility(error ? View.GONE : View.VISIBLE);
        setLoadingMoreVisibility(View.GONE);
    }

    /**
     * Both the title button and the header's subscribe button lead to `handleSubscribeClick`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screenrec_back:
                onBackPressed();
                break;
            case R.id.screenrec_subscribe_btn:
                handleSubscribeClick();
                break;
            default:
                break;
        }
    }

    /**
     * Besides the app bar listener, releases the static video and donate loaders and unregisters
     * the local receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(appBarListener);
        }
        ChannelVideoLoader.release();
        DonateInfoManager.release();
        unregisterReceiver();
    }

    private void registerReceiver() {
        // One receiver handles both login results and subscription changes broadcast for any
        // channel.
        IntentFilter filter = new IntentFilter("action_youtube_login");
        filter.addAction("action_subscribe_state_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While a toggle is pending its own callback will refresh the state, so a login result
            // arriving in between is ignored.
            if ("action_youtube_login".equals(action)) {
                if (isSubscribing) {
                    // 正在取消/订阅，等待结果不处理
                    return;
                }

                boolean result = intent.getBooleanExtra("extra_youtube_login", false);
                // After a successful login both queries run again; after a failed one the button
                // is shown and set to unsubscribed right away.
                if (result) {
                    checkSubscribed();
                    requestChannelInfo();
                } else {
                    channelInfo.hideSubscribeButton = false;
                    channelInfo.subscribed = false;
                    updateSubscribeButton();
                    channelInfoView.updateChannelInfo(channelInfo);
                }
            } else if (TextUtils.equals(action, "action_subscribe_state_change")) {
                boolean state = intent.getBooleanExtra("extra_subscribe_state", false);
                String channelId = intent.getStringExtra("extra_channel_id");
                // Only changes for the channel on this screen apply.
                if (!TextUtils.equals(channelId, channelInfo.channelId)) {
                    return;
                }
                if (state) {
                    // The count changes only when the local state differs, so a change this screen
                    // already counted is not counted twice; e.g. subscribed=false with state=true
                    // gives count+1 and subscribed=true.
                    if (!channelInfo.subscribed) {
                        channelInfo.subscriberCount++;
                    }
                    updateSubscribeState(true, false);
                } else {
                    if (channelInfo.subscribed) {
                        channelInfo.subscriberCount--;
                    }
                    // Passing true to `updateSubscribed` sets subscribed to false.
                    updateSubscribed(true);
                }
            }
        }
    };

    /**
     * Set by `toggleSubscription` and cleared by every `refreshViews` call, including calls from
     * unrelated callbacks.
     */
    private boolean isSubscribing = false;

    /**
     * Starts two independent async requests; each refreshes the views when it finishes.
     */
    private void refreshSubscribeState() {
        checkSubscribed();
        requestChannelInfo();
    }

    private boolean isLoggedIn() {
        return LoginManager.getInstance(this).isLoggedIn();
    }

    /**
     * Checks network first, with a toast chosen by the current state. A logged-out user is sent
     * through login and then straight into the toggle.
     */
    private void handleSubscribeClick() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (channelInfo.subscribed) {
                Toaster.showError(R.string.screenrec_fail_to_cancel_subscribe);
            } else {
                Toaster.showError(R.string.screenrec_fail_to_subscribe);
            }
            return;
        }

        LoginManager loginManager = LoginManager.getInstance(getApplicationContext());
        if (!loginManager.isLoggedIn()) {
            loginManager.login(new LoginCallback() {
                @Override
                public void onSuccess() {
                    toggleSubscription();
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    AppLog.log(TAG, "添加删除订阅失败，登录失败");
                    // Only error codes 1001 and 1005 show the login-needed message; every failure
                    // is reported as a failed subscribe or unsubscribe, based on the current
                    // state.
                    if (errorCode == 1001 || errorCode == 1005) {
                        Toaster.showError(R.string.screenrec_need_log_in_to_subscribe);
                    }
                    if (channelInfo.subscribed) {
                        LiveReporter.reportUnsubscribeFail();
                    } else {
                        LiveReporter.reportSubscribeFail();
                    }
                }
            });
        } else {
            toggleSubscription();
        }
    }


    /**
     * INVISIBLE, not GONE, keeps the button's space so the spinner sits in the same spot and the
     * layout does not jump.
     */
    private void setSubscribeLoading(boolean isLoading) {
        subscribeLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        subscribeBtn.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Locks the button and shows the spinner, then sends the request matching the current state.
     * The action reports after each request are sent right away, before the result is known.
     */
    private void toggleSubscription() {
        isSubscribing = true;// 标记正在订阅
        subscribeBtn.setEnabled(false);
        setSubscribeLoading(true);

        final String sourcePage = "streamer";
        if (channelInfo.subscribed) {
            SubscribeManager.unsubscribe(channelInfo.channelId, new SubscribeManager.SubscribeCallback() {
                @Override
                public void onSuccess(String msg) {
                    // The count changes locally at once; a later `requestChannelInfo` replaces it
                    // with the server value.
                    channelInfo.subscriberCount--;// Decrease subscriber count antecedently

                    // true leaves the channel unsubscribed; the failure branch passes false, which
                    // keeps it subscribed.
                    updateSubscribed(true);
                    Toaster.showError(R.string.screenrec_cancel_to_subscription_youtuber);
                    LiveReporter.reportUnsubscribeSuccess();
                    // Report
                    RecordReporter.reportSubscribeRecord(videoId, channelInfo.channelId, channelInfo.isVerified(), false);
                }

                @Override
                public void onFailure(boolean alreadyState) {
                    // 取消订阅刷新状态
                    updateSubscribed(false);
                    Toaster.showError(R.string.screenrec_fail_to_cancel_subscribe);
                    LiveReporter.reportUnsubscribeFail();

                }
            });
            LiveReporter.reportUnsubscribe(sourcePage);
            RecordReporter.reportSubscribeAction(false);
        } else {
            // When the check refuses, `updateSubscribeState` still goes through `refreshViews`,
            // which clears `isSubscribing`, hides the spinner and re-enables the button.
            if (!SubscribeChecker.canSubscribe(this, channelInfo.channelId)) {
                // Check failed: restore the button state and return
                updateSubscribeState(false, channelInfo.hideSubscribeButton);
                return;
            }

            SubscribeManager.subscribe(channelInfo.channelId, new SubscribeManager.SubscribeCallback() {
                @Override
                public void onSuccess(String msg) {
                    channelInfo.subscriberCount++;// Increase subscriber count antecedently

                    updateSubscribeState(true, false);
                    Toaster.showError(R.string.screenrec_success_to_subscribed_youtuber);
                    LiveReporter.reportSubscribeSuccess();
                    // 统计订阅成功
                    LiveReporter.reportSubscribeSuccessNew(null, channelInfo.channelId, sourcePage, channelInfo.isVerified());
                    // 订阅埋点
                    SubscribeEventReporter.reportSubscribe("0", channelInfo.channelId);
                    // Report
                    RecordReporter.reportSubscribeRecord(videoId, channelInfo.channelId, channelInfo.isVerified(), true);
                }

                @Override
                public void onFailure(boolean alreadyState) {
                    // `alreadyState` from the failure callback becomes the hide flag, so the
                    // button disappears when the callback reports it.
                    updateSubscribeState(false, alreadyState);
                    Toaster.showError(R.string.screenrec_fail_to_subscribe);
                    LiveReporter.reportSubscribeFail();
                }
            });
            LiveReporter.reportSubscribe(sourcePage);
            RecordReporter.reportSubscribeAction(true);
        }
    }

    /**
     * Sets both the subscribed flag and the hide flag, then redraws.
     */
    private void updateSubscribeState(boolean subscribe, boolean subscribeHidden) {
        channelInfo.subscribed = subscribe;
        channelInfo.hideSubscribeButton = subscribeHidden;
        refreshViews();
    }

    /**
     * Flips nothing; it writes the opposite of `fail`, so true means not subscribed and false
     * means subscribed.
     */
    private void updateSubscribed(boolean fail) {
        // 成功或失败都去取反状态
        channelInfo.subscribed = !fail;
        refreshViews();
    }

    /**
     * Every subscription path ends here, so this is the single place that clears the
     * pending-toggle flag and syncs both buttons with `channelInfo`.
     */
    private void refreshViews() {
        isSubscribing = false;
        updateSubscribeButton();
        channelInfoView.updateChannelInfo(channelInfo);
    }


    /**
     * The result counts as subscribed only while logged in. Donate info is fetched only after a
     * successful check. On error the subscribe button is hidden.
     */
    private void checkSubscribed() {
        SubscribeManager.checkState(channelInfo.channelId, new SubscribeManager.StateCallback() {
            @Override
            public void onResult(boolean subscribe) {
                channelInfo.subscribed = isLoggedIn() && subscribe;
                refreshViews();

                loadDonateInfo();
            }

            @Override
            public void onError() {
                channelInfo.subscribed = false;
                channelInfo.hideSubscribeButton = true;
                refreshViews();
            }
        });
    }

    private void requestChannelInfo() {
        // Without a signed-in account nothing is requested: `canSubscribe` is set and the views
        // refresh synchronously.
        if (!AccountManager.getInstance(this).isSignedIn()) {
            channelInfo.canSubscribe = true;
            refreshViews();
            return;
        }
        YouTubeApiLogger.logSimpleListEvent("channels", "requestChannelInfoInPersonal");
        ChannelInfoLoader.requestChannelInfo(channelInfo.channelId, new ChannelInfoLoader.Callback() {
            @Override
            public void onSuccess(ChannelSubscribeInfo info) {
                if (!isLoggedIn()) {
                    channelInfo.subscribed = false;
                }
                // `canSubscribe` takes the value of `info.isSubscribed()`, and the server's
                // subscriber count replaces any local ++/-- changes.
                channelInfo.canSubscribe = info.isSubscribed();
                channelInfo.subscriberCount = info.getSubscriberCount();
                refreshViews();
            }

            @Override
            public void onFailure(String error) {
                // A failure is only logged; the views keep their current state.
                AppLog.log(TAG, "requestChannelInfo failed:" + error);
            }
        });
    }

    /**
     * Returns early on null and re-enables the button on every call, which ends any loading state
     * started by `toggleSubscription`. A hidden button uses INVISIBLE so the title row keeps its
     * layout.
     */
    private void updateSubscribeButton() {
        if (channelInfo == null) {
            return;
        }
        LiveChannelInfo info = channelInfo;

        subscribeBtn.setEnabled(true);
        if (info.hideSubscribeButton) {
            subscribeBtnLayout.setVisibility(View.INVISIBLE);
        } else {
            subscribeBtnLayout.setVisibility(View.VISIBLE);
            setSubscribeLoading(false);
            subscribeBtn.setVisibility(View.VISIBLE);
            subscribeBtn.setEnabled(true);
            // White text on the subscribed background and orange text on the subscribe background;
            // the spinner is tinted to match each background.
            if (info.subscribed) {
                subscribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.screenrec_live_detail_subscribe_del_icon, 0, 0, 0);
                subscribeBtnLayout.setBackgroundResource(R.drawable.screenrec_live_detail_subscribed_btn_bg);
                subscribeBtn.setText(R.string.screenrec_common_subscribed);
                subscribeBtn.setTextColor(0xFFFFFFFF);
                subscribeLoading.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.text_light_gray), PorterDuff.Mode.SRC_IN);
            } else {
                subscribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.screenrec_live_detail_subscribe_add_icon, 0, 0, 0);
                subscribeBtnLayout.setBackgroundResource(R.drawable.screenrec_live_detail_subscribe_btn_bg);
                subscribeBtn.setText(R.string.screenrec_common_subscribe);
                subscribeBtn.setTextColor(0xFFFF7E14);
                subscribeLoading.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.screenrec_subscribe_accent_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Reads `channelInfo.donateInfo`, which is only assigned in `donateListener`'s success
     * callback.
     */
    private void openDonate() {
        DonateWebActivity.start(this, channelInfo.donateInfo.donateUrl, channelInfo.name, "打赏主播页");
        // 上报打赏点击
        LiveReporter.reportDonateWatchClick("streamer");
    }

    private void loadDonateInfo() {
        // Called only from `checkSubscribed`'s success path, once per subscription check.
        DonateInfoManager.requestDonateInfo(channelInfo.channelId, donateListener);
    }

    /**
     * On success it stores the info on the shared model, so `openDonate` can use its URL, and
     * updates the header's donate button; failures are only logged.
     */
    private DonateInfoManager.Callback donateListener = new DonateInfoManager.Callback() {

        @Override
        public void onSuccess(DonateInfo info) {
            channelInfo.donateInfo = info;
            channelInfoView.updateDonateButton(info);
        }

        @Override
        public void onFailure(ErrorInfo info) {
            AppLog.log(TAG, "get donate info error " + info);
        }
    };

    @Override
    public String getPageName() {
        return "主播历史直播页";
    }

    /**
     * Reads the outer `videos` list directly, so any change to that list must be followed by a
     * notify call. Every row uses the full layout (not compact) with view type 0.
     */
    class VideoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return VideoViewHolder.create(parent).setCompact(false).setViewType(0);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder) holder).bind(videos.get(position), position);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
