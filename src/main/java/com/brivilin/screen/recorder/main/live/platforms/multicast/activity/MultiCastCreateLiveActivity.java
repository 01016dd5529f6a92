/*
 * Runs the screen where the user picks which of the YouTube, Facebook and Twitch rows to stream
 * to, edits each title, and starts or cancels a multicast live stream. Ticking a checkbox writes
 * the choice to LiveSettings and MultiCastViewModel. The view-model observers then add or remove
 * platform ids 1, 2 and 4 on the shared LiveSessionData and recompute multi-platform mode. Start
 * goes through an ad-eligibility check and a network check into beginStream, which hands off to
 * the shared LiveController. Controller callbacks feed per-row progress back through
 * setPlatformStatus into view-model state that showStreamState draws. Login observers switch each
 * row between an add-channel button and an avatar with a title, and a TipQueue shows guide tips
 * one at a time.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.ActivityUtils;
import com.brivilin.recorder.AdEligibility;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.AppStoreHelper;
import com.brivilin.recorder.ChannelInfo;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.DeviceUtils;
import com.brivilin.recorder.DimenUtils;
import com.brivilin.recorder.DownloadDialog;
import com.brivilin.recorder.FacebookAccountManager;
import com.brivilin.recorder.FacebookLiveCallbacks;
import com.brivilin.recorder.FacebookLiveManager;
import com.brivilin.recorder.FeatureFlags;
import com.brivilin.recorder.LiveCategoryResponse;
import com.brivilin.recorder.GroupTarget;
import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.BillingInventory;
import com.brivilin.recorder.BillingPurchase;
import com.brivilin.recorder.SubscriptionChecker;
import com.brivilin.recorder.LiveAccountResolver;
import com.brivilin.recorder.LiveController;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.LiveSettings;
import com.brivilin.recorder.LiveStateRegistry;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.LoginInfo;
import com.brivilin.recorder.AccountRepository;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.PremiumFeatures;
import com.brivilin.recorder.PremiumReporter;
import com.brivilin.recorder.PremiumStatus;
import com.brivilin.recorder.RecordReporter;
import com.brivilin.recorder.ShareAnalytics;
import com.brivilin.recorder.StringUtils;
import com.brivilin.recorder.SyncHelper;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.TwitchLiveCallbacks;
import com.brivilin.recorder.TwitchLiveManager;
import com.brivilin.recorder.TwitchSessionHolder;
import com.brivilin.recorder.YouTubeDialogs;
import com.brivilin.recorder.YoutubeLiveCallbacks;
import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.module.subscription.PremiumSubActivity;
import com.brivilin.screen.recorder.main.account.viewmodel.LoginInfoViewModel;
import com.brivilin.screen.recorder.main.live.platforms.multicast.ui.InterceptClickEventLinearLayout;
import com.brivilin.screen.recorder.main.live.platforms.multicast.viewmodel.MultiCastViewModel;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.YoutubeAuthorizationActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener field below is registered on the controller in onCreate through registerCallbacks
 * and removed in onDestroy, so callbacks only reach this activity while it exists.
 */
public class MultiCastCreateLiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts true but initFacebookViews overwrites it from LiveSettings. When it is false, none of
     * the Facebook view fields are ever looked up and they stay null, which is why the checkbox,
     * avatar and state helpers all null-check their views.
     */
    private boolean facebookEnabled = true;

    private TextView liveStartButton;
    private ImageView liveSettingsButton;
    private ImageView livePurchaseButton;
    private ImageView liveCloseButton;

    /**
     * Disabled while a start is in progress by updateStartButton, and enabled again when starting
     * turns false.
     */
    private InterceptClickEventLinearLayout multiPlatformContainer;
    private TextView liveStreamStatusText;
    private TextView liveStreamSyncTipText;

    /**
     * The multicast config fetched from ComponentRegistry in onCreate. The checked observers add
     * or remove platform ids on it, beginStream writes a default YouTube title into it, and it is
     * handed to the title editors and the settings screen.
     */
    private LiveSessionData multiCastConfig;

    private CheckBox youtubeCheckBox;
    private ImageView youtubePlatformIcon;
    private ViewGroup youtubeAvatarContainer;
    private ImageView youtubeAvatarImage;
    private TextView youtubeNickName;
    private TextView youtubeAddChannelButton;
    private ViewGroup youtubeTitleLoadingContainer;
    private TextView youtubeLiveTitle;
    private ViewGroup youtubeLoadingContainer;
    private TextView youtubeStartLiveStateText;
    private ImageView youtubeStartLiveLoadingIcon;
    /**
     * Created on first use by getLoadingAnimation and then shared by the loading icons of all
     * three rows.
     */
    private RotateAnimation loadingAnimation;

    private CheckBox facebookCheckBox;
    private ImageView facebookPlatformIcon;
    private ViewGroup facebookAvatarContainer;
    private ImageView facebookAvatarImage;
    private TextView facebookNickName;
    private TextView facebookAddChannelButton;
    private ViewGroup facebookTitleLoadingContainer;
    private TextView facebookLiveTitle;
    private ViewGroup facebookLoadingContainer;
    private TextView facebookStartLiveStateText;
    private ImageView facebookStartLiveLoadingIcon;

    private CheckBox twitchCheckBox;
    private ImageView twitchPlatformIcon;
    private ViewGroup twitchAvatarContainer;
    private ImageView twitchAvatarImage;
    private TextView twitchNickName;
    private TextView twitchAddChannelButton;
    private ViewGroup twitchTitleLoadingContainer;
    private TextView twitchLiveTitle;
    private ViewGroup twitchLoadingContainer;
    private TextView twitchStartLiveStateText;
    private ImageView twitchStartLiveLoadingIcon;

    /**
     * Built in initLoginObservers with a factory over AccountRepository. Its login LiveData drives
     * the avatar, nickname and checkbox enabled state of each row.
     */
    private LoginInfoViewModel loginInfoViewModel;
    private View facebookLiveTitleContainer;
    private View youtubeLiveTitleContainer;
    private View twitchLiveTitleContainer;

    /**
     * Shared controller from ComponentRegistry. Starting, cancelling and every status callback on
     * this screen go through it.
     */
    private LiveController liveController;
    private MultiCastViewModel multiCastViewModel;

    /**
     * Set when the user taps a row's add-channel button. Once set, the next login reported for
     * that platform forces its saved checked flag to true, so a newly linked channel comes up
     * selected.
     */
    private boolean youtubeAddRequested;
    private boolean facebookAddRequested;
    private boolean twitchAddRequested;
    /**
     * Set in beginStream. onLiveStarted subtracts it from the current time to report how long the
     * start took.
     */
    private long streamStartTime;
    /**
     * Makes sure the sync-tip shown event is reported at most once per activity instance, whether
     * it first appears in setupSyncTip or in the YouTube checked observer.
     */
    private boolean syncTipShown = false;
    private TipQueue tipQueue;
    /**
     * Limits PremiumReporter.reportEntranceShow to one call. onQueryInventoryFinished clears it
     * when the premium status flips, so the new status gets reported once too.
     */
    private boolean ytPremiumReported;

    /**
     * One listener serves the add-channel button and the title of the YouTube row. The rows use
     * the same layout ids, so the id alone tells which control was tapped within this row.
     */
    private View.OnClickListener youtubeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // The flag is set before login starts so that onYoutubeLoginChanged, run from the
            // login observer, can tick the checkbox once the account appears.
            if (id == R.id.platform_add_channel_btn) {
                youtubeAddRequested = true;
                LoginManager.getInstance(MultiCastCreateLiveActivity.this).login(null);
                ShareAnalytics.reportAddChannel("youtube");
                RecordReporter.reportAddChannel("youtube");
            } else if (id == R.id.platform_live_title_tv) {
                // Opens the title editor with request code 1. onActivityResult does not check the
                // code; any OK result reloads all three titles from the config.
                MultiCastYoutubeEditorActivity.start(MultiCastCreateLiveActivity.this, 1, multiCastConfig);
                ShareAnalytics.reportEditTitle("youtube");
            }
        }
    };

    /**
     * Same dispatch as the YouTube listener, but for the Facebook row. Its add path logs in
     * through FacebookLiveManager and its editor uses request code 2.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.platform_add_channel_btn) {
                facebookAddRequested = true;
                FacebookLiveManager.getInstance().login(null);
                ShareAnalytics.reportAddChannel("facebook");
                RecordReporter.reportAddChannel("facebook");
            } else if (id == R.id.platform_live_title_tv) {
                MultiCastFacebookEditorActivity.start(MultiCastCreateLiveActivity.this, 2, multiCastConfig);
                ShareAnalytics.reportEditTitle("facebook");
            }
        }
    };

    /**
     * Same dispatch for the Twitch row. Login goes through TwitchLiveManager and the editor uses
     * request code 3.
     */
    private View.OnClickListener twitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.platform_add_channel_btn) {
                twitchAddRequested = true;
                TwitchLiveManager.getInstance().login(null);
                ShareAnalytics.reportAddChannel("twitch");
                RecordReporter.reportAddChannel("twitch");
            } else if (id == R.id.platform_live_title_tv) {
                MultiCastTwitchEditorActivity.start(MultiCastCreateLiveActivity.this, 3, multiCastConfig);
                ShareAnalytics.reportEditTitle("twitch");
            }
        }
    };

    /**
     * Maps the global live state onto the view model's starting flag. Null counts as stopped,
     * FETCHING means starting, and any other state leaves the flag as it was.
     */
    private Observer<LiveStatus.State> liveStatusObserver = new Observer<LiveStatus.State>() {
        @Override
        public void onChanged(LiveStatus.State state) {
            if (state == null || state == LiveStatus.State.STOPPED) {
                multiCastViewModel.setStarting(false);
            } else if (state == LiveStatus.State.FETCHING) {
                multiCastViewModel.setStarting(true);
            }
        }
    };

    /**
     * Receives the start and permission events from the controller. setStartListener is a single
     * slot, so this replaces any earlier start listener.
     */
    private LiveStatus.StartListener streamStartListener = new LiveStatus.StartListener(){
        @Override
        public void onStartFetch() {
            // Each selected platform row switches to state 1, so its spinner runs while the stream
            // address is fetched. Rows that are not selected stay as they were.
            if (multiCastConfig.isPlatformSelected(1)) {
                setPlatformStatus(1, 1);
            }
            if (multiCastConfig.isPlatformSelected(2)) {
                setPlatformStatus(2, 1);
            }
            if (multiCastConfig.isPlatformSelected(4)) {
                setPlatformStatus(4, 1);
            }
        }

        @Override
        public void onNeedMobilePermission() {
            // Shows the missing-permission text in the shared status line under the rows and
            // reports it as an RTMP error.
            liveStreamStatusText.setVisibility(View.VISIBLE);
            liveStreamStatusText.setText(R.string.screenrec_no_permission_tip);
            ShareAnalytics.reportRtmpError("onNeedMobilePermission");
            RecordReporter.reportStreamError("rtmp", "onNeedMobilePermission");
        }
    };

    private LiveStatus.StateListener streamStateListener = new LiveStatus.StateListener() {

        @Override
        public void onLiveStarted() {
            // Whole seconds are kept by integer division. For example, a start at 10000 ms that
            // goes live at 12750 ms reports 2750 / 1000 = 2. finish() then closes the screen, and
            // onDestroy unregisters every callback.
            final int duration = (int) ((System.currentTimeMillis() - streamStartTime) / 1000);
            ShareAnalytics.reportLiveStarted(duration);
            RecordReporter.reportLiveStarted(duration);
            finish();
        }

        @Override
        public void onConnectServerFailed(String errorTip) {
            // A server connection failure does not change any row state; it only shows the shared
            // status line.
            liveStreamStatusText.setVisibility(View.VISIBLE);
            liveStreamStatusText.setText(R.string.screenrec_stream_server_connection_lost);
            ShareAnalytics.reportRtmpError("onConnectServerFailed");
            RecordReporter.reportStreamError("rtmp", "onConnectServerFailed");
        }

        @Override
        public void onEncodeError(Exception e) {
            // A null exception, a null message and an empty message all fall back to the generic
            // encode-error string.
            String msg = e == null ? "" : e.getMessage();
            liveStreamStatusText.setVisibility(View.VISIBLE);
            liveStreamStatusText.setText(TextUtils.isEmpty(msg) ? getString(R.string.screenrec_live_stream_encode_error) : msg);
        }
    };

    /**
     * Every failure handler here marks the YouTube row failed (state 3), puts a reason on the
     * row's state text, and reports the handler name to both analytics reporters. onReady marks
     * the row as checked.
     */
    private YoutubeLiveCallbacks.Listener youtubeAuthCallback = new YoutubeLiveCallbacks.Listener() {

        @Override
        public void onReady() {
            setPlatformStatus(1, 2);
        }

        @Override
        public void onNeedUserAuth(Intent intent) {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_fail_to_conenct);
            // Besides marking the row failed, this opens the authorization screen with the intent
            // the callback supplied.
            YoutubeAuthorizationActivity.start(MultiCastCreateLiveActivity.this, intent, "live_stream_create");
            ShareAnalytics.reportPlatformError("youtube", "onNeedUserAuth");
            RecordReporter.reportPlatformError("youtube", "onNeedUserAuth");
        }

        @Override
        public void onInvalidTitle(String message) {
            String msg = TextUtils.isEmpty(message) ? getString(R.string.screenrec_failed_to_connect_youtube) : message;
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(msg);
            ShareAnalytics.reportPlatformError("youtube", "onInvalidTitle");
            RecordReporter.reportPlatformError("youtube", "onInvalidTitle");
        }

        @Override
        public void onUserEnabledFailed() {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_failed_to_connect_youtube);
            YouTubeDialogs.showUserEnabledFailedDialog(MultiCastCreateLiveActivity.this);
            AnalyticsReporter.reportUserEnabledFailed();
            // The prompted flag is cleared only if it was set, so the reset event is reported just
            // once per transition.
            if (AccountStore.getInstance(MultiCastCreateLiveActivity.this).isLiveEnablePrompted()) {
                AccountStore.getInstance(MultiCastCreateLiveActivity.this).setLiveEnablePrompted(false);
                AnalyticsReporter.reportLiveEnableReset();
            }
            ShareAnalytics.reportPlatformError("youtube", "onUserEnabledFailed");
            RecordReporter.reportPlatformError("youtube", "onUserEnabledFailed");
        }

        @Override
        public void onInvalidDesc(String message) {
            String msg = TextUtils.isEmpty(message) ? getString(R.string.screenrec_failed_to_connect_youtube) : message;
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(msg);
            ShareAnalytics.reportPlatformError("youtube", "onInvalidDesc");
            RecordReporter.reportPlatformError("youtube", "onInvalidDesc");
        }

        @Override
        public void onTimeout() {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_failed_to_connect_youtube);
            ShareAnalytics.reportPlatformError("youtube", "onTimeout");
            RecordReporter.reportPlatformError("youtube", "onTimeout");
        }

        @Override
        public void onInvalidEndTime(String endtime) {
            // The end-time text from the callback becomes the row's state text as given, next to
            // the invalid-end-time dialog.
            ShareAnalytics.reportInvalidEndTime();
            YouTubeDialogs.showInvalidEndTimeDialog(MultiCastCreateLiveActivity.this);
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(endtime);
            ShareAnalytics.reportPlatformError("youtube", "onInvalidEndTime");
            RecordReporter.reportPlatformError("youtube", "onInvalidEndTime");
        }

        @Override
        public void onQuotaExceeded() {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_live_enabled__by_youtube_reason);
            ShareAnalytics.reportPlatformError("youtube", "onQuotaExceeded");
            RecordReporter.reportPlatformError("youtube", "onQuotaExceeded");
        }

        @Override
        public void onOtherException(String errMsg) {
            // Only a null message falls back to the default string. Any non-null message is shown
            // and is appended to the reported error name.
            String msg = errMsg != null ? errMsg : getString(R.string.screenrec_failed_to_connect_youtube);
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(msg);
            ShareAnalytics.reportPlatformError("youtube", "onOtherException:" + msg);
            RecordReporter.reportPlatformError("youtube", "onOtherException:" + msg);
        }

        @Override
        public void onNeedUserEnabled() {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_fail_to_conenct);
            YouTubeDialogs.showNeedUserEnabledDialog(MultiCastCreateLiveActivity.this);
            ShareAnalytics.reportPlatformError("youtube", "onNeedUserEnabled");
            RecordReporter.reportPlatformError("youtube", "onNeedUserEnabled");
        }

        @Override
        public void onServerError() {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_live_enabled__by_youtube_reason);
            ShareAnalytics.reportPlatformError("youtube", "onServerError");
            RecordReporter.reportPlatformError("youtube", "onServerError");
        }

        @Override
        public void onAccountEmpty() {
            multiCastViewModel.setYoutubeState(3);
            youtubeStartLiveStateText.setText(R.string.screenrec_account_happen_problem_prompt);
            ShareAnalytics.reportPlatformError("youtube", "onAccountEmpty");
            RecordReporter.reportPlatformError("youtube", "onAccountEmpty");
        }
    };

    /**
     * Facebook failures mark the Facebook row failed (state 3) and show a reason. onReady sets
     * state 2.
     */
    private FacebookLiveCallbacks.Listener facebookAuthCallback = new FacebookLiveCallbacks.Listener() {

        @Override
        public void onNeedLogin() {
            // Marks the Facebook manager logged out before the row shows the account-problem text.
            FacebookLiveManager.getInstance().setLoggedIn(false);
            multiCastViewModel.setFacebookState(3);
            facebookStartLiveStateText.setText(R.string.screenrec_account_happen_problem_prompt);
            ShareAnalytics.reportPlatformError("facebook", "onNeedLogin");
            RecordReporter.reportPlatformError("facebook", "onNeedLogin");
        }

        @Override
        public void onTimeout() {
            multiCastViewModel.setFacebookState(3);
            facebookStartLiveStateText.setText(R.string.screenrec_failed_to_connect_facebook);
            ShareAnalytics.reportPlatformError("facebook", "onTimeout");
            RecordReporter.reportPlatformError("facebook", "onTimeout");
        }

        @Override
        public void onLackLivePermission() {
            multiCastViewModel.setFacebookState(3);
            facebookStartLiveStateText.setText(R.string.screenrec_no_publish_permission_in_page);
            // Besides failing the row, this resets the Facebook privacy, audience and selected
            // channel, group and target through clearPlatformListeners.
            clearPlatformListeners();
            ShareAnalytics.reportPlatformError("facebook", "onLackLivePermission");
            RecordReporter.reportPlatformError("facebook", "onLackLivePermission");
        }

        @Override
        public void onReady() {
            setPlatformStatus(2, 2);
        }

        @Override
        public void onOtherException(Exception e) {
            multiCastViewModel.setFacebookState(3);
            facebookStartLiveStateText.setText(R.string.screenrec_failed_to_connect_facebook);
            // A null exception is reported with an empty message after the colon.
            String msg = e == null ? "" : e.getMessage();
            ShareAnalytics.reportPlatformError("facebook", "onOtherException:" + msg);
            RecordReporter.reportPlatformError("facebook", "onOtherException:" + msg);
        }
    };

    /**
     * Twitch failures mark the Twitch row failed (state 3). onReady sets state 2.
     */
    private TwitchLiveCallbacks.Listener twitchAuthCallback = new TwitchLiveCallbacks.Listener() {
        @Override
        public void onNeedLogin() {
            // Marks the Twitch manager logged out so that later login checks, such as
            // updateAddChannelHints, see no Twitch session.
            TwitchLiveManager.getInstance().setLoggedIn(false);
            multiCastViewModel.setTwitchState(3);
            twitchStartLiveStateText.setText(R.string.screenrec_twitch_live_need_login);
            ShareAnalytics.reportPlatformError("twitch", "onNeedLogin");
            RecordReporter.reportPlatformError("twitch", "onNeedLogin");
        }

        @Override
        public void onTimeout() {
            multiCastViewModel.setTwitchState(3);
            twitchStartLiveStateText.setText(R.string.screenrec_fail_to_connect_twitch);
            ShareAnalytics.reportPlatformError("twitch", "onTimeout");
            RecordReporter.reportPlatformError("twitch", "onTimeout");
        }

        @Override
        public void onReady() {
            setPlatformStatus(4, 2);
        }

        @Override
        public void onOtherException(Exception e) {
            multiCastViewModel.setTwitchState(3);
            twitchStartLiveStateText.setText(R.string.screenrec_fail_to_connect_twitch);
            String msg = e == null ? "" : e.getMessage();
            ShareAnalytics.reportPlatformError("twitch", "onOtherException:" + msg);
            RecordReporter.reportPlatformError("twitch", "onOtherException:" + msg);
        }
    };

    /**
     * Handles the stream address fetch. Success needs no action here; failures show the shared
     * status line.
     */
    private LiveController.Listener liveUrlCallback = new LiveController.Listener() {

        @Override
        public void onStreamUrlFetched() {}

        @Override
        public void onConnectFailed() {
            liveStreamStatusText.setVisibility(View.VISIBLE);
            liveStreamStatusText.setText(R.string.screenrec_fail_to_conenct);
        }

        @Override
        public void onFetchStreamUrlFailed(String msg) {
            AppLog.debug("mltcstlvnfsttngctvty", "onFetchStreamUrlFailed:" + msg);
            liveStreamStatusText.setVisibility(View.VISIBLE);
            // The status text is a format string filled with the app name.
            String text = getString(R.string.screenrec_server_connection_lost, getString(R.string.app_name));
            liveStreamStatusText.setText(text);
            ShareAnalytics.reportFetchUrlFailed(msg);
            RecordReporter.reportStreamError("recorder", msg);
        }
    };

    /**
     * The intent carries no extras; the screen gets its config from ComponentRegistry instead.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MultiCastCreateLiveActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected String getBillingSource() {
        return "multicast";
    }

    /**
     * Billing setup success triggers an inventory query, whose result comes back in
     * onQueryInventoryFinished.
     */
    @Override
    protected void onBillingSetupSuccess() {
        queryInventory();
    }

    @Override
    protected void onQueryInventoryFinished(final int responseCode, final BillingInventory inventory) {
        // The subscription check runs on a background thread, and the button refresh is posted
        // back to the UI thread. Response code 0 is treated as success; any other code is only
        // logged and changes nothing.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("mltcstlvnfsttngctvty", "Query inventory finished.");
                if (responseCode == 0) {
                    AppLog.debug("mltcstlvnfsttngctvty", "Query inventory was successful.");
                    boolean isPurchased = SubscriptionChecker.hasActiveSubscription(inventory, MultiCastCreateLiveActivity.this);
                    // When the premium status flips, the report flag is cleared so
                    // updatePurchaseEntrance reports the entrance again with the new status.
                    if (isPremium != isPurchased) {
                        ytPremiumReported = false;
                    }
                    isPremium = isPurchased;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updatePurchaseEntrance();
                        }
                    });
                } else {
                    AppLog.error("mltcstlvnfsttngctvty", "Failed to query inventory: " + responseCode);
                }
            }
        });
    }

    /**
     * Nothing is done with a purchase result here. Premium status is refreshed when onResume
     * queries the inventory again.
     */
    @Override
    protected void onPurchaseFinished(int responseCode, BillingPurchase info) {
    }

    @Override
    protected void onBillingSetupFailed() {
        // A billing setup failure treats the user as not premium, saves that to PremiumStatus, and
        // turns premium features off before the button is redrawn.
        isPremium = false;
        PremiumStatus.get(this).setPremium(isPremium);
        PremiumFeatures.disable(this);
        updatePurchaseEntrance();
    }

    /**
     * Can run from a posted runnable after the activity has gone, so it returns early unless the
     * activity is still alive.
     */
    private void updatePurchaseEntrance() {
        if (!isActivityAlive(this)) {
            return;
        }

        // Premium users get a static icon; everyone else gets an animated GIF loaded through
        // Glide. With premium disabled the button is removed from layout entirely.
        if (AdEligibility.isPremiumEnabled()) {
            if (isPremium) {
                livePurchaseButton.setImageResource(R.drawable.screenrec_premium_entrance_icon);
            } else {
                Glide.with(this).asGif()
                        .centerCrop()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(R.drawable.screenrec_unsub_entrance_icon)
                        .into(livePurchaseButton);
            }
            livePurchaseButton.setOnClickListener(this);
            livePurchaseButton.setVisibility(View.VISIBLE);
            // The flag ensures the entrance-show event goes out once per premium status instead of
            // on every refresh.
            if (!ytPremiumReported) {
                ytPremiumReported = true;
                PremiumReporter.reportEntranceShow("multicast", isPremium);
            }
        } else {
            livePurchaseButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes with premium enabled, the inventory is queried if billing
        // is ready. Otherwise setup is started, unless a connection attempt is already in
        // progress.
        if (AdEligibility.isPremiumEnabled()) {
            if (isBillingReady()) {
                queryInventory();
            } else if (!billingConnecting) {
                startBillingSetup();
            }
        }
    }

    /**
     * Order matters. The config, controller and view model must exist before initViews, because
     * the row setup registers view-model observers and writes to the config. Callbacks are
     * registered last, once every view they touch has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.applyStatusBar(this);
        ActivityUtils.applyOrientation(this);

        setContentView(R.layout.screenrec_multicast_create_live_activity);

        tipQueue = new TipQueue(this);

        multiCastConfig = (LiveSessionData) ComponentRegistry.getLiveConfig(ComponentRegistry.LivePlatform.MULTICAST);
        liveController = (LiveController) ComponentRegistry.getLiveController();
        multiCastViewModel = ViewModelProviders.of(this).get(MultiCastViewModel.class);

        initViews();
        startBillingSetup();

        // Null values are ignored; otherwise the start button's enabled state follows the view
        // model.
        multiCastViewModel.observeStartEnabled(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                if (enabled == null) {
                    return;
                }
                liveStartButton.setEnabled(enabled);
            }
        });
        // Whenever starting changes, multi-platform mode is recomputed, the start text switches
        // between connecting and start, and the settings and purchase buttons are hidden while a
        // start is running.
        multiCastViewModel.observeStarting(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean start) {
                if (start == null) {
                    return;
                }
                updateMultiPlatformState();
                updateStartButton(start);
                updatePurchaseVisibility(start);
            }
        });
        registerCallbacks();
    }

    /**
     * The rows are set up first because setupSyncTip reads youtubeCheckBox and
     * setupMultiPlatformNote reads facebookCheckBox. The login observers come after that because
     * their callbacks change views inside the rows.
     */
    private void initViews() {
        initYoutubeViews();
        initFacebookViews();
        initTwitchViews();

        liveStartButton = findViewById(R.id.live_start_button);
        liveSettingsButton = findViewById(R.id.live_settings);
        liveCloseButton = findViewById(R.id.live_close);
        multiPlatformContainer = findViewById(R.id.multi_platform_container);
        liveStreamStatusText = findViewById(R.id.live_stream_status);
        liveStreamSyncTipText = findViewById(R.id.live_stream_sync_tip);
        livePurchaseButton = findViewById(R.id.live_purchase);
        // Initial visibility only. updatePurchaseEntrance and updatePurchaseVisibility adjust the
        // button later.
        livePurchaseButton.setVisibility(AdEligibility.isPremiumEnabled() ? View.VISIBLE : View.GONE);
        livePurchaseButton.setOnClickListener(this);

        liveStartButton.setOnClickListener(this);
        liveCloseButton.setOnClickListener(this);
        liveSettingsButton.setOnClickListener(this);

        setupSyncTip();
        initLoginObservers();
        updateMultiPlatformState();
        setupMultiPlatformNote();
        updateAddChannelHints();
    }

    /**
     * Each platform row is the same included layout, so every lookup is scoped to that row's
     * container to get the right instance of the shared ids.
     */
    private void initYoutubeViews() {
        View container = findViewById(R.id.platform_youtube);
        youtubeCheckBox = container.findViewById(R.id.platform_live_check_box);
        youtubePlatformIcon = container.findViewById(R.id.platform_platform_icon);
        youtubeAvatarContainer = container.findViewById(R.id.platform_avatar_name_container);
        youtubeAvatarImage = container.findViewById(R.id.platform_avatar_iv);
        youtubeNickName = container.findViewById(R.id.platform_nick_name);
        youtubeAddChannelButton = container.findViewById(R.id.platform_add_channel_btn);
        youtubeTitleLoadingContainer = container.findViewById(R.id.platform_title_and_loading_container);
        youtubeLiveTitle = container.findViewById(R.id.platform_live_title_tv);
        youtubeLoadingContainer = container.findViewById(R.id.platform_loading_container);
        youtubeStartLiveStateText = container.findViewById(R.id.platform_start_live_state_tv);
        youtubeStartLiveLoadingIcon = container.findViewById(R.id.platform_start_live_loading);
        youtubeLiveTitleContainer = container.findViewById(R.id.platform_live_title_container);

        youtubePlatformIcon.setImageResource(R.drawable.screenrec_multi_platform_youtube_icon);
        // Fires for user taps and for programmatic setChecked calls alike. Both save the flag to
        // LiveSettings and push it to the view model, whose observer updates the config.
        youtubeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLog.debug("mltcstlvnfsttngctvty", "mYtbCheckBox.isChecked() = " + isChecked);
                LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setYoutubeChecked(isChecked);
                multiCastViewModel.setYoutubeChecked(isChecked);
            }
        });

        // A CompoundButton toggles before its click listener runs, so the reported value is the
        // state after the tap. Programmatic changes do not trigger this listener.
        youtubeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAnalytics.reportCheckBoxClick("youtube", youtubeCheckBox.isChecked());
            }
        });
        youtubeAddChannelButton.setOnClickListener(youtubeClickListener);
        youtubeLiveTitle.setOnClickListener(youtubeClickListener);

        youtubeAddChannelButton.setText(getAddChannelText());
        // Keeps platform id 1 on the config in step with the checkbox. The sync tip is shown only
        // when the feature flag is on, YouTube is checked and the device supports sync; in every
        // other case it is hidden.
        multiCastViewModel.observeYoutubeChecked(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checked) {
                if (checked == null) {
                    return;
                }
                updateMultiPlatformState();
                if (checked) {
                    multiCastConfig.addPlatform(1);
                } else {
                    multiCastConfig.removePlatform(1);
                }
                if (FeatureFlags.rushSyncEnabled && checked && DeviceUtils.isSyncSupported(MultiCastCreateLiveActivity.this)) {
                    liveStreamSyncTipText.setVisibility(View.VISIBLE);
                    if (!syncTipShown) {
                        SyncHelper.reportSyncTipShown();
                        syncTipShown = true;
                    }
                } else {
                    liveStreamSyncTipText.setVisibility(View.GONE);
                }
            }
        });
        multiCastViewModel.observeYoutubeTitle(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                setLiveTitleText(youtubeLiveTitle, title);
            }
        });

        // Called after the title observer is registered, so the default title the view model
        // receives is drawn straight into the row.
        updateDefaultLiveTitle();

        // Null states are ignored; any other value is drawn by showStreamState on this row's
        // loading views.
        multiCastViewModel.observeYoutubeState(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state == null) {
                    return;
                }
                showStreamState(youtubeLoadingContainer, youtubeStartLiveLoadingIcon, youtubeStartLiveStateText, state);
            }
        });
    }

    /**
     * Uses the category-aware default when a saved category has a non-blank id, passing the
     * category name and app name into the string. Otherwise it uses the plain default that only
     * includes the app name.
     */
    private void updateDefaultLiveTitle() {
        String title;
        final LiveCategoryResponse.Category category = AccountManager.getInstance(MultiCastCreateLiveActivity.this).getCategory();
        if (category != null && !StringUtils.isBlank(category.id)) {
            title = getString(R.string.screenrec_youtube_live_title_with_game_category_default, category.name, getString(R.string.app_name));
        } else {
            title = getString(R.string.screenrec_live_with_app, getString(R.string.app_name));
        }
        multiCastViewModel.setYoutubeTitle(title);
    }

    /**
     * When Facebook live is disabled, the config is told so, the view model is set unchecked, and
     * the whole row is hidden before any child is looked up. That early return is why every
     * Facebook view field stays null in that case.
     */
    private void initFacebookViews() {
        View container = findViewById(R.id.platform_facebook);

        facebookEnabled = LiveSettings.getInstance(this).isFacebookEnabled();
        multiCastConfig.facebookSettings.setEnabled(facebookEnabled);
        if (!facebookEnabled) {
            multiCastViewModel.setFacebookChecked(false);
            container.setVisibility(View.GONE);
            return;
        }

        facebookCheckBox = container.findViewById(R.id.platform_live_check_box);
        facebookPlatformIcon = container.findViewById(R.id.platform_platform_icon);
        facebookAvatarContainer = container.findViewById(R.id.platform_avatar_name_container);
        facebookAvatarImage = container.findViewById(R.id.platform_avatar_iv);
        facebookNickName = container.findViewById(R.id.platform_nick_name);
        facebookAddChannelButton = container.findViewById(R.id.platform_add_channel_btn);
        facebookTitleLoadingContainer = container.findViewById(R.id.platform_title_and_loading_container);
        facebookLiveTitle = container.findViewById(R.id.platform_live_title_tv);
        facebookLoadingContainer = container.findViewById(R.id.platform_loading_container);
        facebookStartLiveStateText = container.findViewById(R.id.platform_start_live_state_tv);
        facebookStartLiveLoadingIcon = container.findViewById(R.id.platform_start_live_loading);
        facebookLiveTitleContainer = container.findViewById(R.id.platform_live_title_container);

        facebookPlatformIcon.setImageResource(R.drawable.screenrec_multi_platform_facebook_icon);
        facebookCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLog.debug("mltcstlvnfsttngctvty", "mFbCheckBox.isChecked() = " + isChecked);
                LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setFacebookChecked(isChecked);
                multiCastViewModel.setFacebookChecked(isChecked);
            }
        });
        facebookCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAnalytics.reportCheckBoxClick("facebook", facebookCheckBox.isChecked());
            }
        });
        facebookAddChannelButton.setOnClickListener(facebookClickListener);
        facebookLiveTitle.setOnClickListener(facebookClickListener);

        facebookAddChannelButton.setText(getAddChannelText());
        // Shows the hint text until the title observer or onActivityResult supplies a title.
        facebookLiveTitle.setText(R.string.screenrec_fb_live_title_hint);
        multiCastViewModel.observeFacebookChecked(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checked) {
                if (checked == null) {
                    return;
                }
                updateMultiPlatformState();
                if (checked) {
                    // Platform id 2 on the config stands for Facebook, matching the id
                    // setPlatformStatus maps to the Facebook state.
                    multiCastConfig.addPlatform(2);
                } else {
                    multiCastConfig.removePlatform(2);
                }
            }
        });
        multiCastViewModel.observeFacebookTitle(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                setLiveTitleText(facebookLiveTitle, title);
            }
        });

        multiCastViewModel.observeFacebookState(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state == null) {
                    return;
                }
                showStreamState(facebookLoadingContainer, facebookStartLiveLoadingIcon, facebookStartLiveStateText, state);
            }
        });
    }

    /**
     * Same structure as the YouTube row, but with no sync tip and a default title set straight on
     * the view.
     */
    private void initTwitchViews() {
        View container = findViewById(R.id.platform_twitch);
        twitchCheckBox = container.findViewById(R.id.platform_live_check_box);
        twitchPlatformIcon = container.findViewById(R.id.platform_platform_icon);
        twitchAvatarContainer = container.findViewById(R.id.platform_avatar_name_container);
        twitchAvatarImage = container.findViewById(R.id.platform_avatar_iv);
        twitchNickName = container.findViewById(R.id.platform_nick_name);
        twitchAddChannelButton = container.findViewById(R.id.platform_add_channel_btn);
        twitchTitleLoadingContainer = container.findViewById(R.id.platform_title_and_loading_container);
        twitchLiveTitle = container.findViewById(R.id.platform_live_title_tv);
        twitchLoadingContainer = container.findViewById(R.id.platform_loading_container);
        twitchStartLiveStateText = container.findViewById(R.id.platform_start_live_state_tv);
        twitchStartLiveLoadingIcon = container.findViewById(R.id.platform_start_live_loading);
        twitchLiveTitleContainer = container.findViewById(R.id.platform_live_title_container);

        twitchPlatformIcon.setImageResource(R.drawable.screenrec_multi_platform_twitch_icon);
        twitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLog.debug("mltcstlvnfsttngctvty", "mTwitchCheckBox.isChecked() = " + isChecked);
                LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setTwitchChecked(isChecked);
                multiCastViewModel.setTwitchChecked(isChecked);
            }
        });
        twitchCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAnalytics.reportCheckBoxClick("twitch", twitchCheckBox.isChecked());
            }
        });

        twitchAddChannelButton.setOnClickListener(twitchClickListener);
        twitchLiveTitle.setOnClickListener(twitchClickListener);

        twitchAddChannelButton.setText(getAddChannelText());
        // The initial Twitch title is the same app-name default that onActivityResult restores
        // when the config's Twitch title is empty.
        twitchLiveTitle.setText(getString(R.string.screenrec_live_with_app, getString(R.string.app_name)));
        multiCastViewModel.observeTwitchChecked(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checked) {
                if (checked == null) {
                    return;
                }
                updateMultiPlatformState();
                if (checked) {
                    // Platform id 4 on the config stands for Twitch, matching the id
                    // setPlatformStatus maps to the Twitch state.
                    multiCastConfig.addPlatform(4);
                } else {
                    multiCastConfig.removePlatform(4);
                }
            }
        });
        multiCastViewModel.observeTwitchTitle(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                setLiveTitleText(twitchLiveTitle, title);
            }
        });

        multiCastViewModel.observeTwitchState(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state == null) {
                    return;
                }
                showStreamState(twitchLoadingContainer, twitchStartLiveLoadingIcon, twitchStartLiveStateText, state);
            }
        });
    }

    /**
     * Each login observer treats null info as logged out. It updates the row, loads the avatar and
     * nickname when logged in, then rebuilds the add-channel hint and hides the row's state
     * indicator (state 0). It draws the indicator directly rather than through the view model.
     */
    private void initLoginObservers() {
        AccountRepository source = AccountRepository.getInstance(this);
        LoginInfoViewModel.Factory factory = new LoginInfoViewModel.Factory(source);
        loginInfoViewModel = ViewModelProviders.of(this, factory).get(LoginInfoViewModel.class);

        loginInfoViewModel.observeYoutubeLogin(this, new Observer<LoginInfo>() {
            @Override
            public void onChanged(LoginInfo info) {
                onYoutubeLoginChanged(info != null);
                if (info != null) {
                    loadAvatar(youtubeAvatarImage, info.getAvatarUrl());
                    setLiveTitle(youtubeNickName, info.getNickName());
                }
                updateAddChannelHints();
                showStreamState(youtubeLoadingContainer, youtubeStartLiveLoadingIcon, youtubeStartLiveStateText, 0);
            }
        });

        // The Facebook login is observed only when its row exists, since the Facebook views are
        // null otherwise.
        if (facebookEnabled) {
            loginInfoViewModel.observeFacebookLogin(this, new Observer<LoginInfo>() {
                @Override
                public void onChanged(LoginInfo info) {
                    onFacebookLoginChanged(info != null);
                    if (info != null) {
                        loadAvatar(facebookAvatarImage, info.getAvatarUrl());
                        setLiveTitle(facebookNickName, info.getNickName());
                    }
                    updateAddChannelHints();
                    showStreamState(facebookLoadingContainer, facebookStartLiveLoadingIcon, facebookStartLiveStateText, 0);
                }
            });
        }

        loginInfoViewModel.observeTwitchLogin(this, new Observer<LoginInfo>() {
            @Override
            public void onChanged(LoginInfo info) {
                onTwitchLoginChanged(info != null);
                if (info != null) {
                    // On a Twitch login, the current Twitch user id is copied into the config's
                    // Twitch settings before the avatar is loaded.
                    syncSelectedPlatform();
                    loadAvatar(twitchAvatarImage, info.getAvatarUrl());
                    setLiveTitle(twitchNickName, info.getNickName());
                }
                updateAddChannelHints();
                showStreamState(twitchLoadingContainer, twitchStartLiveLoadingIcon, twitchStartLiveStateText, 0);
            }
        });
    }

    /**
     * The tip is hidden and has no link when the feature flag is off or the device lacks sync
     * support. Otherwise it starts visible only if YouTube is already checked.
     */
    private void setupSyncTip() {
        if (!FeatureFlags.rushSyncEnabled || !DeviceUtils.isSyncSupported(this)) {
            liveStreamSyncTipText.setVisibility(View.GONE);
            return;
        }
        liveStreamSyncTipText.setVisibility(youtubeCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        String rushName = getString(R.string.rush_gaming_app_name);
        String tip = getString(R.string.screenrec_livestream_sync_tip, rushName);
        SpannableString sp = new SpannableString(tip);
        // The clickable span covers the app name inside the formatted tip. For example, if the
        // name is 4 characters long and starts at index 10, the span runs from 10 to 14.
        int start = tip.indexOf(rushName);
        int end = start + rushName.length();
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the app for the package named here if it is installed. Otherwise a
                // download dialog is shown for that package, and the click is reported either way.
                if (AppStoreHelper.isAppInstalled(MultiCastCreateLiveActivity.this, "tv.live.gaming.rush")) {
                    AppStoreHelper.launchApp(MultiCastCreateLiveActivity.this, "tv.live.gaming.rush");
                } else {
                    String rush = getString(R.string.rush_gaming_app_name);
                    String downloadDialogMsg = getString(R.string.screenrec_rush_gaming_download_dialog_msg, rush, rush);
                    new DownloadDialog(MultiCastCreateLiveActivity.this)
                            .setMessage(downloadDialogMsg)
                            .setPackage("tv.live.gaming.rush", "MultiCastCreateLive")
                            .show();
                }
                SyncHelper.reportSyncTipClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Underlines the link and removes any shadow from its text.
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        liveStreamSyncTipText.setText(sp);
        liveStreamSyncTipText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the span from flashing a colored background when tapped.
        liveStreamSyncTipText.setHighlightColor(getResources().getColor(R.color.screenrec_transparent));
        if (youtubeCheckBox.isChecked() && !syncTipShown) {
            SyncHelper.reportSyncTipShown();
            syncTipShown = true;
        }
    }

    /**
     * The config can be null before onCreate assigns it, so the copy is skipped in that case.
     */
    private void syncSelectedPlatform() {
        if (multiCastConfig != null) {
            multiCastConfig.twitchSettings.setUserId(TwitchSessionHolder.getUserId());
        }
    }

    private void setupMultiPlatformNote() {
        // The Facebook views are not created when Facebook live is disabled.
        if (facebookCheckBox == null) {
            return;
        }
        tipQueue.enqueue(new TipItem(facebookCheckBox, R.string.screenrec_multiple_platform_note) {

            @Override
            public boolean shouldShow() {
                // Read when the queue reaches this item, not when it is queued.
                return LiveSettings.getInstance(MultiCastCreateLiveActivity.this).shouldShowMultiPlatformNote();
            }

            @Override
            public void showTip(GuideBuilder guide) {
                super.showTip(guide);
                // After the tip is shown, the saved flag is cleared so the note never appears
                // again.
                LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setShowMultiPlatformNote(false);
            }
        });
    }

    /**
     * enoughChannels is true when at least two of the three platforms are logged in, and noneLogin
     * is true when none are. The tip asking for one more channel is relevant only when exactly one
     * platform is logged in.
     */
    private void updateAddChannelHints() {
        final boolean facebookLogin = FacebookLiveManager.getInstance().isLoggedIn();
        final boolean youtubeLogin = LoginManager.getInstance(this).isLoggedIn();
        final boolean twitchLogin = TwitchLiveManager.getInstance().isLoggedIn();
        final boolean enoughChannels = facebookLogin && youtubeLogin
                || facebookLogin && twitchLogin
                || youtubeLogin && twitchLogin;
        final boolean noneLogin = !facebookLogin && !youtubeLogin && !twitchLogin;
        // The anchor defaults to the YouTube add button. With YouTube alone logged in, it moves to
        // the Facebook add button, or to Twitch's when Facebook is disabled. For example, with
        // only Facebook logged in the anchor stays on the YouTube button.
        View anchor = youtubeAddChannelButton;
        if (!noneLogin && !enoughChannels) {
            if (youtubeLogin && !facebookLogin) {
                anchor = facebookEnabled ? facebookAddChannelButton : twitchAddChannelButton;
            }
        }

        // This runs on every login change, so several of these items can be queued. Each one keeps
        // the flags it captured when it was queued.
        tipQueue.enqueue(new TipItem(anchor, R.string.screenrec_one_more_channel_indicator) {

            @Override
            boolean shouldShow() {
                return LiveSettings.getInstance(MultiCastCreateLiveActivity.this).shouldShowOneMoreChannelTip() &&
                        !noneLogin && !enoughChannels;
            }

            @Override
            void showTip(GuideBuilder guide) {
                // Unlike the default showTip, this passes an explicit point from
                // computeTooltipPoint so the tooltip sits toward the middle of the platform list.
                guide.setStep(new GuideBuilder.Step.Builder()
                        .setText(getString(messageResId))
                        .setGravity(Gravity.BOTTOM)
                        .setPoint(computeTooltipPoint(anchorView))
                        .setAnchor(anchorView)
                        .build());
                guide.show();
                // Clearing the saved flag after the first display stops the later queued copies,
                // whose shouldShow checks the flag, from appearing.
                LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setShowOneMoreChannelTip(false);
            }
        });
    }

    /**
     * Moves the anchor's screen x halfway toward half the container width, using integer math, and
     * keeps its y. For example, with a container 1000 wide and an anchor at x 100, x becomes 100 +
     * (500 - 100) / 2 = 300.
     */
    private Point computeTooltipPoint(View anchor) {
        int mWidth = findViewById(R.id.multi_platform_container).getWidth() / 2;
        Point mAnchorLeftTop = DimenUtils.getLocationOnScreen(anchor);
        mAnchorLeftTop.x += (mWidth - mAnchorLeftTop.x) / 2;
        return mAnchorLeftTop;
    }

    /**
     * On logout the checkbox is unchecked and disabled and the saved flag is set false. On login
     * it is enabled, the saved flag is forced true if the user asked to add this channel, and the
     * checkbox then copies the saved flag.
     */
    private void onYoutubeLoginChanged(boolean loginIn) {
        setCheckBoxState(youtubeCheckBox, loginIn);
        if (!loginIn) {
            LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setYoutubeChecked(false);
        } else if (youtubeAddRequested) {
            LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setYoutubeChecked(true);
        }
        // setChecked here fires the checkbox's change listener, which saves the value again and
        // pushes it to the view model, so config and mode follow.
        syncYoutubeCheck(loginIn, LiveSettings.getInstance(MultiCastCreateLiveActivity.this).isYoutubeChecked());

        // A logged-in row shows the avatar, nickname and title; a logged-out row shows only the
        // add-channel button.
        youtubeAvatarContainer.setVisibility(loginIn ? View.VISIBLE : View.GONE);
        youtubeAddChannelButton.setVisibility(loginIn ? View.GONE : View.VISIBLE);
        youtubeLiveTitleContainer.setVisibility(loginIn ? View.VISIBLE : View.GONE);
    }

    private void onFacebookLoginChanged(boolean loginIn) {
        // The checkbox is null when Facebook live is disabled, and setCheckBoxState skips null
        // checkboxes. The row views below are only reached when this observer was registered,
        // which happens only while Facebook is enabled.
        setCheckBoxState(facebookCheckBox, loginIn);
        if (!loginIn) {
            LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setFacebookChecked(false);
        } else if (facebookAddRequested) {
            LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setFacebookChecked(true);
        }
        syncFacebookCheck(loginIn, LiveSettings.getInstance(MultiCastCreateLiveActivity.this).isFacebookChecked());

        facebookAvatarContainer.setVisibility(loginIn ? View.VISIBLE : View.GONE);
        facebookAddChannelButton.setVisibility(loginIn ? View.GONE : View.VISIBLE);
        facebookLiveTitleContainer.setVisibility(loginIn ? View.VISIBLE : View.GONE);
    }

    private void onTwitchLoginChanged(boolean loginIn) {
        setCheckBoxState(twitchCheckBox, loginIn);
        if (!loginIn) {
            LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setTwitchChecked(false);
        } else if (twitchAddRequested) {
            LiveSettings.getInstance(MultiCastCreateLiveActivity.this).setTwitchChecked(true);
        }
        syncTwitchCheck(loginIn, LiveSettings.getInstance(MultiCastCreateLiveActivity.this).isTwitchChecked());

        twitchAvatarContainer.setVisibility(loginIn ? View.VISIBLE : View.GONE);
        twitchAddChannelButton.setVisibility(loginIn ? View.GONE : View.VISIBLE);
        twitchLiveTitleContainer.setVisibility(loginIn ? View.VISIBLE : View.GONE);
    }

    /**
     * While a start is running, the button shows the connecting text and the platform list is
     * disabled. The settings button becomes INVISIBLE, so it keeps its layout space.
     */
    private void updateStartButton(boolean starting) {
        liveStartButton.setText(starting ? R.string.screenrec_common_Connecting : R.string.screenrec_common_start);
        multiPlatformContainer.setEnabled(!starting);
        liveSettingsButton.setVisibility(starting ? View.INVISIBLE : View.VISIBLE);
    }

    private void updatePurchaseVisibility(boolean starting) {
        if (AdEligibility.isPremiumEnabled()) {
            // Changes visibility only when premium is enabled, so a button that was removed from
            // layout stays removed.
            livePurchaseButton.setVisibility(starting ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void setCheckBoxState(CheckBox checkBox, boolean loginIn) {
        if (checkBox == null) {
            return;
        }
        // Logging out always unchecks. Logging in only enables the checkbox and leaves the checked
        // state for the sync methods to set.
        if (!loginIn) {
            checkBox.setChecked(false);
        }
        checkBox.setEnabled(loginIn);
    }

    private void syncYoutubeCheck(boolean loginIn, boolean configEnabled) {
        if (youtubeCheckBox == null) {
            return;
        }
        // Only acts on login. The logged-out case is already unchecked by setCheckBoxState.
        if (loginIn) {
            youtubeCheckBox.setChecked(configEnabled);
        }
    }

    private void syncFacebookCheck(boolean loginIn, boolean configEnabled) {
        if (facebookCheckBox == null) {
            return;
        }
        if (loginIn) {
            facebookCheckBox.setChecked(configEnabled);
        }
    }

    private void syncTwitchCheck(boolean loginIn, boolean configEnabled) {
        if (twitchCheckBox == null) {
            return;
        }
        if (loginIn) {
            twitchCheckBox.setChecked(configEnabled);
        }
    }

    /**
     * An empty or null URL shows the default icon straight away. Otherwise Glide loads the URL
     * with a cache signature keyed on the URL, and uses the same default icon as placeholder and
     * on error.
     */
    private void loadAvatar(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.screenrec_live_default_icon_big);
        } else {
            Glide.with(MultiCastCreateLiveActivity.this).load(url)
                    .signature(new ObjectKey(url))
                    .placeholder(R.drawable.screenrec_live_default_icon_big)
                    .error(R.drawable.screenrec_live_default_icon_big)
                    .into(imageView);
        }
    }

    private void setLiveTitle(TextView titleView, String nickname) {
        // Null for Facebook views when Facebook is disabled; the text is then dropped.
        if (titleView == null) {
            return;
        }
        titleView.setText(nickname);
    }

    private void setLiveTitleText(TextView titleView, String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Counts checked platforms in the view model and turns multi-platform mode on at two or more.
     * For example, YouTube and Twitch checked gives a count of 2, so the mode is on; one checked
     * turns it off.
     */
    private void updateMultiPlatformState() {
        int checkedChannelCount = 0;
        if (multiCastViewModel.isYoutubeChecked()) {
            checkedChannelCount++;
        }
        if (multiCastViewModel.isFacebookChecked()) {
            checkedChannelCount++;
        }
        if (multiCastViewModel.isTwitchChecked()) {
            checkedChannelCount++;
        }
        if (checkedChannelCount >= 2) {
            multiCastViewModel.setMultiPlatformMode(true);
        } else {
            multiCastViewModel.setMultiPlatformMode(false);
        }
    }

    // @state 0 = hide, 1 = loading, 2 = success, 3 = failed, 4 = cancelled
    private void showStreamState(View container, ImageView startLiveLoadingIcon, TextView startLiveStateText, int state) {
        // The Facebook loading views are null when Facebook is disabled. The container itself is
        // not checked, so callers pass a container from the same row.
        if (startLiveLoadingIcon == null || startLiveStateText == null) {
            return;
        }

        switch (state) {
            case 0:
                // INVISIBLE rather than GONE keeps the indicator's space, so the row does not
                // shift when states change.
                container.setVisibility(View.INVISIBLE);
                break;
            case 1:
                container.setVisibility(View.VISIBLE);
                startLiveLoadingIcon.setImageResource(R.drawable.screenrec_multi_live_start_loading_icon);
                // Every row uses the same animation instance. Success, failure and cancel clear it
                // only from that row's icon.
                startLiveLoadingIcon.startAnimation(getLoadingAnimation());
                startLiveStateText.setText(R.string.screenrec_checking);
                startLiveStateText.setTextColor(0xFF535353);
                break;
            case 2:
                container.setVisibility(View.VISIBLE);
                startLiveLoadingIcon.setImageResource(R.drawable.screenrec_multi_live_start_success_icon);
                startLiveLoadingIcon.clearAnimation();
                startLiveStateText.setText(R.string.screenrec_checked);
                startLiveStateText.setTextColor(0xFF569F3C);
                break;
            case 3:
                container.setVisibility(View.VISIBLE);
                startLiveLoadingIcon.setImageResource(R.drawable.screenrec_multi_live_start_failed_icon);
                startLiveLoadingIcon.clearAnimation();
                startLiveStateText.setText(R.string.screenrec_fail_to_conenct);
                startLiveStateText.setTextColor(0xFFEE2C2C);
                break;
            case 4:
                container.setVisibility(View.VISIBLE);
                startLiveLoadingIcon.setImageResource(R.drawable.screenrec_multi_live_start_cancelled_icon);
                startLiveLoadingIcon.clearAnimation();
                startLiveStateText.setText(R.string.screenrec_multicast_cancel);
                startLiveStateText.setTextColor(0xFF535353);
                break;
            // Any other state value leaves the indicator unchanged.
            default:
                break;
        }
    }

    private String getAddChannelText() {
        // The link label is prefixed with a plus sign and two spaces.
        String text = "+  " + getResources().getString(R.string.screenrec_link_channel);
        return text;
    }

    private RotateAnimation getLoadingAnimation() {
        if (loadingAnimation == null) {
            // Rotates 0 to 360 degrees around the view's center, one turn per 1000 ms, restarting
            // without end. Fill-after keeps the last frame if the animation is cleared.
            loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setFillAfter(true);
            loadingAnimation.setInterpolator(new LinearInterpolator());   //线性渐变器 ，动画均匀执行
            loadingAnimation.setRepeatMode(Animation.RESTART);
            loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
        }
        return loadingAnimation;
    }

    private void onStartClicked() {
        // Without a network connection a toast is shown and nothing starts.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            ToastUtil.show(R.string.screenrec_network_error);
            return;
        }

        int netType = NetworkUtils.getNetworkType(this);
        // On mobile data the stream starts only after the user confirms the dialog. Cancel just
        // dismisses it.
        if (netType == NetworkUtils.TYPE_MOBILE) {
            final String dialogMessage = getString(R.string.screenrec_use_mobile_network_with_live_stream);
            showConfirmDialog(this, dialogMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    beginStream();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            beginStream();
            reportPlatformSelection();
        }
    }

    private void beginStream() {
        // The time is recorded before the controller starts, so onLiveStarted measures the whole
        // start. The old error text is hidden as well.
        streamStartTime = System.currentTimeMillis();
        liveStreamStatusText.setVisibility(View.GONE);
        // A YouTube title left unedited goes out as the default title the row shows.
        if (TextUtils.isEmpty(multiCastConfig.titles.getYoutubeTitle())) {
            multiCastConfig.titles.setYoutubeTitle(youtubeLiveTitle.getText().toString());
        }
        // Passes this activity to the controller. Progress then comes back through the registered
        // listeners.
        liveController.startLive(this);
    }

    private void reportPlatformSelection() {
        // Reads the selection from the config's platform ids, not the checkboxes, so it reports
        // what the stream will use.
        final boolean youtubeEnabled = multiCastConfig.isPlatformSelected(1);
        final boolean facebookEnabled = multiCastConfig.isPlatformSelected(2);
        final boolean twitchEnabled = multiCastConfig.isPlatformSelected(4);
        ShareAnalytics.reportStartLive(youtubeEnabled, facebookEnabled, twitchEnabled);
        RecordReporter.reportStartLive(youtubeEnabled, facebookEnabled, twitchEnabled);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.live_close) {
            onCloseRequested();
        } else if (id == R.id.live_settings) {
            MultiCastSettingActivity.launch(this, multiCastConfig);
            ShareAnalytics.reportSettingsClick();
        } else if (id == R.id.live_start_button) {
            // The start goes through AdEligibility, and onStartClicked runs only when it calls
            // onReady.
            AdEligibility.checkAndRun(this, new AdEligibility.Callback() {
                @Override
                public void onReady() {
                    onStartClicked();
                }
            }, "multicast");
        } else if (id == R.id.live_purchase) {
            // Reports the tap with the current premium status before opening the subscription
            // screen.
            PremiumReporter.reportEntranceClick("multicast", isPremium);
            PremiumSubActivity.start(this, "multicast");
        }
    }

    /**
     * With no controller or an idle controller, the live flow is closed through ComponentRegistry.
     * Otherwise each selected row is marked cancelled (state 4), the start is cancelled, and the
     * screen stays open.
     */
    private void onCloseRequested() {
        if (liveController == null || liveController.isIdle()) {
            ComponentRegistry.finishLive(this);
            return;
        }
        if (multiCastConfig.isPlatformSelected(1)) {
            setPlatformStatus(1, 4);
        }
        if (multiCastConfig.isPlatformSelected(2)) {
            setPlatformStatus(2, 4);
        }
        if (multiCastConfig.isPlatformSelected(4)) {
            setPlatformStatus(4, 4);
        }
        liveController.cancel();
    }

    private void showConfirmDialog(Context context, String text, DialogInterface.OnClickListener onConfirmClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        // Reuses a dialog layout with its title hidden, showing an icon and the message text. The
        // dialog can be dismissed, and the cancel button only closes it.
        View root = LayoutInflater.from(context).inflate(R.layout.screenrec_emoji_dialog_content, null);
        View title = root.findViewById(R.id.emoji_title);
        title.setVisibility(View.GONE);

        ImageView icon = root.findViewById(R.id.emoji_icon);
        icon.setImageResource(R.drawable.screenrec_delete_dialog_icon);

        TextView textView = root.findViewById(R.id.emoji_message);
        textView.setText(text);

        new AlertDialogBuilder.DialogBuilder(context)
                .setView(root)
                .setPositiveButton(R.string.screenrec_common_confirm, onConfirmClickListener)
                .setNegativeButton(R.string.screenrec_common_cancel, onCancelClickListener)
                .setCancelable(true)
                .show();
    }

    private void registerCallbacks() {
        liveController.addStateListener(streamStateListener);
        liveController.addYoutubeListener(youtubeAuthCallback);
        liveController.addFacebookListener(facebookAuthCallback);
        liveController.addTwitchListener(twitchAuthCallback);

        liveController.addUrlListener(liveUrlCallback);

        // The start listener is a single slot rather than a list, so unregisterCallbacks clears it
        // by setting null instead of removing it.
        liveController.setStartListener(streamStartListener);
        LiveStateRegistry.addObserver(liveStatusObserver);
    }

    private void unregisterCallbacks() {
        liveController.removeStateListener(streamStateListener);
        liveController.removeYoutubeListener(youtubeAuthCallback);
        liveController.removeFacebookListener(facebookAuthCallback);
        liveController.removeTwitchListener(twitchAuthCallback);

        liveController.removeUrlListener(liveUrlCallback);

        liveController.setStartListener((LiveStatus.StartListener) null);
        LiveStateRegistry.removeObserver(liveStatusObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops controller and global state callbacks from reaching a destroyed
        // activity. Releasing the tip queue drops pending tips and the dismiss listener.
        unregisterCallbacks();
        if (tipQueue != null) {
            tipQueue.release();
        }
    }

    @Override
    public String getPageName() {
        return "multicast_liveinfo_setting";
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the close button, cancelling a running start instead of leaving.
        onCloseRequested();
    }

    /**
     * Resets the Facebook privacy and live target and clears the selected channel, group and target id.
     */
    private void clearPlatformListeners(){
        FacebookAccountManager.getInstance(this).setPrivacy("EVERYONE");
        FacebookAccountManager.getInstance(this).setAudience(LiveAccountResolver.getDefaultAudienceJson());
        // Only the config fields are guarded. The privacy and audience reset above always runs.
        if (multiCastConfig != null && multiCastConfig.facebookSettings != null) {
            multiCastConfig.facebookSettings.setChannel((ChannelInfo) null);
            multiCastConfig.facebookSettings.setGroup((GroupTarget) null);
            multiCastConfig.facebookSettings.setTargetId(null);
        }
    }

    private void setPlatformStatus(int platform, int status) {
        // Maps platform ids to the matching view-model state: 1 is YouTube, 2 Facebook, 4 Twitch.
        // Any other id is ignored.
        switch (platform) {
            case 1: {
                multiCastViewModel.setYoutubeState(status);
                break;
            }
            case 2: {
                multiCastViewModel.setFacebookState(status);
                break;
            }
            case 4: {
                multiCastViewModel.setTwitchState(status);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, from any request code, reloads all three titles from the config. An empty
        // title falls back to the same default used when the row was built.
        if (resultCode == Activity.RESULT_OK) {
            if (multiCastViewModel != null && multiCastConfig != null) {
                String ytbTitle = multiCastConfig.titles.getYoutubeTitle();
                String fbTitle = multiCastConfig.titles.getFacebookTitle();
                String twitchTitle = multiCastConfig.titles.getTwitchTitle();
                if (TextUtils.isEmpty(ytbTitle)) {
                    updateDefaultLiveTitle();
                } else {
                    multiCastViewModel.setYoutubeTitle(ytbTitle);
                }

                if (TextUtils.isEmpty(fbTitle)) {
                    multiCastViewModel.setFacebookTitle(getString(R.string.screenrec_fb_live_title_hint));
                } else {
                    multiCastViewModel.setFacebookTitle(fbTitle);
                }

                if (TextUtils.isEmpty(twitchTitle)) {
                    multiCastViewModel.setTwitchTitle(getString(R.string.screenrec_live_with_app, getString(R.string.app_name)));
                } else {
                    multiCastViewModel.setTwitchTitle(twitchTitle);
                }
            }
        }
    }

    /**
     * A single GuideBuilder shows one tip at a time and cannot be dismissed by tapping outside.
     * Each dismissal calls showNext, so queued tips appear one after another.
     */
    public class TipQueue {
        GuideBuilder tipManager;
        List<TipItem> pendingTips = new ArrayList<>(5);

        TipQueue(Context context) {
            tipManager = new GuideBuilder(context);
            tipManager.setCancelable(false);
            tipManager.setOnDismissListener(new GuideBuilder.Callback() {
                @Override
                public void onDismiss(GuideBuilder tipManager) {
                    showNext();
                }
            });
        }

        /**
         * Posting to the anchor delays the add until the anchor's message queue runs, after
         * layout, so visibility and position are settled when showNext checks them.
         */
        void enqueue(final TipItem tipItem) {
            tipItem.anchorView.post(new Runnable() {
                @Override
                public void run() {
                    pendingTips.add(tipItem);
                    if (!tipManager.isShowing()) {
                        showNext();
                    }
                }
            });
        }

        /**
         * Does nothing while finishing, destroyed, already showing, or empty. Tips are walked in
         * order and those with hidden anchors are skipped and kept. Visible ones are removed
         * whether or not they show, stopping after the first that shows. For example, with A
         * hidden, B visible but not due, C due and D, B and C are removed, C is shown, and A and D
         * wait.
         */
        void showNext() {
            if (isFinishing() || isDestroyed()
                    || tipManager.isShowing() || pendingTips.isEmpty()) {
                return;
            }
            List<TipItem> showedTips = new ArrayList<>(pendingTips.size());
            for (TipItem tipItem : pendingTips) {
                if (tipItem.anchorView.getVisibility() != View.VISIBLE) {
                    continue;
                }

                showedTips.add(tipItem);
                if (tipItem.shouldShow()) {
                    tipItem.showTip(tipManager);
                    break;
                }
            }
            pendingTips.removeAll(showedTips);
        }

        /**
         * Detaches the dismiss listener before release so releasing cannot trigger another
         * showNext.
         */
        void release() {
            pendingTips.clear();
            tipManager.setOnDismissListener((GuideBuilder.Callback) null);
            tipManager.release();
        }
    }

    /**
     * A queued tip: the view it points at and the string resource shown. Subclasses decide in
     * shouldShow whether it is still due when its turn comes.
     */
    public abstract class TipItem {
        View anchorView;
        int messageResId;

        TipItem(View anchorView, int messageResId) {
            this.anchorView = anchorView;
            this.messageResId = messageResId;
        }

        abstract boolean shouldShow();

        /**
         * Default display: bottom-aligned text anchored to the view, with no explicit point.
         */
        void showTip(GuideBuilder guide) {
            guide.setStep(new GuideBuilder.Step.Builder()
                    .setText(getString(messageResId))
                    .setGravity(Gravity.BOTTOM)
                    .setAnchor(anchorView)
                    .build());
            guide.show();
        }

    }
}
