/*
 * Lets a signed-in user set a YouTube live title, description, privacy and category, start the
 * stream, and watch the result until a connection closes the screen. A start request passes from
 * onClick through checkNetworkAndStart to startLiveStream. That method builds the final title and
 * description and hands them, with the stored resolution, latency and category, to the live
 * manager before it asks the live session to start. Session and engine listeners only record
 * statusMessage, needsRetry and liveRunning; refreshControls displays them and switches the form
 * between idle and running each time the engine state observer fires. Billing, VIP status,
 * promotion and one-time guide bubbles run alongside, and GuideQueue shows the bubbles one at a
 * time and only while no stream is running.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountRepository;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.ActivityUtils;
import com.brivilin.recorder.AdEligibility;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AnalyticsTracker;
import com.brivilin.recorder.ApiCallbacks;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.DownloadDialog;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.AppStoreHelper;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.BaseDownloader;
import com.brivilin.recorder.BillingInventory;
import com.brivilin.recorder.BillingPurchase;
import com.brivilin.recorder.BroadcastCleaner;
import com.brivilin.recorder.CategoryHelper;
import com.brivilin.recorder.YoutubeCategoryPickerDialog;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.DownloadManager;
import com.brivilin.recorder.FeatureFlags;
import com.brivilin.recorder.FileDownloader;
import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.ImageFileChecker;
import com.brivilin.recorder.LiveCategoryResponse;
import com.brivilin.recorder.LiveListenerDefaults;
import com.brivilin.recorder.LivePrivacyPreference;
import com.brivilin.recorder.LiveSettings;
import com.brivilin.recorder.LiveStateMonitor;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.LiveStreamEngine;
import com.brivilin.recorder.LiveTagProvider;
import com.brivilin.recorder.ModeratorHelper;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.NewFeatureDots;
import com.brivilin.recorder.PackageUtils;
import com.brivilin.recorder.PremiumReporter;
import com.brivilin.recorder.PrivacyPickerDialog;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.PromotionBadgeManager;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionGuidePrefs;
import com.brivilin.recorder.PromotionReporter;
import com.brivilin.recorder.RecordReporter;
import com.brivilin.recorder.RequestManager;
import com.brivilin.recorder.DeviceUtils;
import com.brivilin.recorder.SelectionDialog;
import com.brivilin.recorder.StringResolver;
import com.brivilin.recorder.SubscriptionNotifier;
import com.brivilin.recorder.SubscriptionPrefs;
import com.brivilin.recorder.SubscriptionChecker;
import com.brivilin.recorder.SyncHelper;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.VipQueryStatusRequest;
import com.brivilin.recorder.VipQueryStatusResponse;
import com.brivilin.recorder.VipRequestHelper;
import com.brivilin.recorder.VipStatusCache;
import com.brivilin.recorder.YouTubeDialogs;
import com.brivilin.recorder.YoutubeLiveManager;
import com.brivilin.recorder.YoutubeLiveSession;
import com.brivilin.recorder.module.receivead.ReceiveAdDetailActivity;
import com.brivilin.recorder.module.receivead.content.viewmodel.PromotionContentViewModel;
import com.brivilin.recorder.module.subscription.PremiumSubActivity;
import com.brivilin.screen.recorder.main.account.viewmodel.LoginInfoViewModel;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveToolActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the one click listener for every tappable control; onClick tells the views apart by
 * comparing identity with the stored view fields.
 */
public class YoutubeCreateLiveActivity extends LiveBaseActivity implements View.OnClickListener {
    /**
     * When true, the start button reads Retry instead of Start and a click reports a retry.
     * Failure callbacks set it; a fresh start, a successful result in onActivityResult or an auth
     * failure clears it.
     */
    private boolean needsRetry = false;
    /**
     * Text that refreshControls puts in the status line, where null or empty shows nothing.
     * Listeners write it without refreshing, so it appears only at the next refreshControls call.
     */
    private String statusMessage = null;
    /**
     * Copied from the relogin extra of the launching intent or of the newest one; onNewIntent uses
     * it to decide whether to reset the form.
     */
    private boolean reloginRequested;
    /**
     * Set when a start begins. Cleared by a stopped or null engine state, an auth failure or a
     * successful result in onActivityResult. While true it hides the purchase entry and holds back
     * guide bubbles.
     */
    private boolean liveRunning=false;

    /**
     * Launches the screen through a PendingIntent with fixed request code 2 and
     * FLAG_UPDATE_CURRENT, so an existing pending entry under that code takes the new relogin
     * extra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. A cancelled
     * PendingIntent is swallowed, and the call then does nothing.
     */
    public static void start(Context context, boolean reLogin) {
        Intent intent = new Intent(context, YoutubeCreateLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("relogin", reLogin);
        try {
            PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {

        }
    }

    /**
     * True only while the registry's current live platform is YouTube; onResume closes the screen
     * and startLiveStream refuses to start otherwise.
     */
    private static boolean isYoutubePlatform() {
        return ComponentRegistry.isCurrentPlatform(ComponentRegistry.LivePlatform.YOUTUBE);
    }

    /**
     * A null intent leaves the previous flag as it was, and a missing extra reads as false.
     */
    private void readReloginExtra(Intent intent) {
        if (intent != null) {
            reloginRequested = intent.getBooleanExtra("relogin", false);
            AppLog.debug("ytbcla", "reward reLogin:" + reloginRequested);
        }
    }

    private void refreshVipStatus() {
        // The request is bound to the account name read when it was built. It is re-sent on later
        // calls and rebuilt when the account name changes.
        String LoginName = AccountStore.getInstance(this).getAccountName();
        // Example: the first call builds a request bound to account A, and a later call while A is
        // still signed in resends that same object. After a switch to account B, a new request
        // bound to B replaces it.
        if (vipQueryRequest == null || !TextUtils.equals(vipQueryAccountName, LoginName)) {
            vipQueryAccountName = LoginName;
            // On success a non-null result is cached and may open the moderator re-authorization
            // dialog; a null result is ignored and a failure is only logged.
            vipQueryRequest = new VipQueryStatusRequest(new ApiCallbacks.Callback<VipQueryStatusResponse>() {
                @Override
                public void onSuccess(VipQueryStatusResponse vipQueryStatusResponse) {
                    VipQueryStatusResponse.Result resultInfo = vipQueryStatusResponse.result;
                    if (resultInfo == null) {
                        return;
                    }
                    VipStatusCache.save(resultInfo);
                    showReauthorizeDialog();
                }

                @Override
                public void onFailure(String error) {
                    AppLog.warn("ytbcla", "VipQueryStatusRequest onFailed : " + error);
                }
            }, LoginName);
        }
        // When VipRequestHelper asks for it, the stored VIP status is cleared before every send,
        // so the old value is gone while the query is in flight.
        if (VipRequestHelper.shouldClearStatus()) {
            AccountStore.getInstance(YoutubeCreateLiveActivity.this).clearVipStatus();
        }
        vipQueryRequest.send();
    }

    /**
     * The settings dot shows if the settings new-feature flag is set or if LiveSettings reports
     * live as enabled.
     */
    private boolean shouldShowSettingsDot() {
        return NewFeatureDots.isSettingsDotVisible() || LiveSettings.isLiveEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyOrientation(this);
        ActivityUtils.applyStatusBar(this);
        // Read before any view setup, so reloginRequested already reflects the launching intent.
        readReloginExtra(getIntent());
        setContentView(R.layout.screenrec_youtube_create_live_activity);
        // The queue must exist before showToolGuide and showPromotion add steps further down in
        // this method.
        guideQueue = new GuideQueue(this);
        // The casts rely on the registry returning the YouTube implementations of the manager and
        // the session.
        liveController = (YoutubeLiveManager) ComponentRegistry.getLiveManager(ComponentRegistry.LivePlatform.YOUTUBE);
        liveSession = (YoutubeLiveSession) ComponentRegistry.getLiveSession();
        streamTargetStore = new LivePrivacyPreference(this);
        titleInput = (EditText) findViewById(R.id.live_stream_name);
        descriptionInput = (EditText) findViewById(R.id.live_stream_desc);
        accountPhotoLayout = (FrameLayout) findViewById(R.id.live_account_photo_layout);
        accountPhoto = (ImageView) findViewById(R.id.live_account_photo);
        liveStartButton = (TextView) findViewById(R.id.live_start_button);
        settingsButton = findViewById(R.id.live_settings);
        settingsDot = findViewById(R.id.live_settings_dot);
        toolButton = findViewById(R.id.live_tool);
        toolDot = findViewById(R.id.live_tool_dot);
        closeButton = findViewById(R.id.live_close);
        statusText = (TextView) findViewById(R.id.live_stream_status);
        loadingView = findViewById(R.id.loading_view);
        streamTargetContainer = findViewById(R.id.live_stream_target_container);
        streamTargetText = (TextView) findViewById(R.id.live_stream_target);
        categoryContainer = findViewById(R.id.live_stream_category_container);
        categoryIcon = (ImageView) findViewById(R.id.live_stream_category_selector);
        categoryText = (TextView) findViewById(R.id.live_stream_category);
        syncTip = (TextView) findViewById(R.id.live_stream_sync_tip);

        settingsDot.setVisibility(shouldShowSettingsDot() ? View.VISIBLE : View.GONE);
        toolDot.setVisibility(NewFeatureDots.isToolDotVisible() ? View.VISIBLE : View.GONE);

        // Privacy and category come from stored preferences, so a previous choice survives
        // reopening. With no category the picker prompt is shown, and the icon offers selection
        // rather than removal.
        streamTargetText.setText(StringResolver.getPrivacyLabel(YoutubeCreateLiveActivity.this, streamTargetStore.getPrivacy()));
        selectedCategory = AccountManager.getInstance(YoutubeCreateLiveActivity.this).getCategory();
        categoryText.setText(selectedCategory == null ? getString(R.string.screenrec_live_choose_category) : selectedCategory.name);

        liveStartButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        toolButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        streamTargetContainer.setOnClickListener(this);
        categoryContainer.setOnClickListener(this);
        categoryIcon.setOnClickListener(this);

        categoryIcon.setImageResource(selectedCategory == null ?
                R.drawable.screenrec_live_list_select_dir_icon : R.drawable.screenrec_live_category_delete_icon);

        // Title and description are restored before their watchers are attached, so the restored
        // text does not count as a user edit in analytics.
        restoreTitle();
        // The hint is also the fallback title in currentTitle, so it is set only after
        // selectedCategory has been loaded.
        refreshTitleHint();
        restoreDescription();
        titleInput.setOnClickListener(this);
        titleInput.addTextChangedListener(new TextWatcher() {
            // Reports at most once per watcher, which means once per activity instance, on the
            // first edit.
            private boolean reported = false;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: typing a<b> becomes ab, a toast explains the rule and the cursor moves
                // to the end. setText calls this callback again with the clean text, so the
                // rewrite happens only once.
                String s = stripAngleBrackets(charSequence.toString());
                if (!TextUtils.equals(s, charSequence.toString())) {
                    ToastUtil.showLong(getString(R.string.screenrec_rename_video_dialog_illegal_tip,"< >"));

                    titleInput.setText(s);
                    titleInput.setSelection(titleInput.length());
                }
                if (!reported) {
                    reported = true;
                    AnalyticsTracker.reportTitleEdited("YouTube");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // titleSuffix has to be built before maxDescriptionLength, which measures it.
        String pkgName = PackageUtils.getPackageName(this);
        titleSuffix = getString(R.string.screenrec_live_title_suffix, getString(R.string.app_name), pkgName);

        // Below API level 23 the description field is hidden and gets no length filter, but
        // buildDescription still reads its restored text.
        if (Build.VERSION.SDK_INT < 23) {
            descriptionInput.setVisibility(View.GONE);
        } else {
            // The filter caps typed text so that the blank line and suffix that buildDescription
            // adds last still fit.
            int maxLength = maxDescriptionLength();
            descriptionInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            descriptionInput.addTextChangedListener(new TextWatcher() {
                private boolean reported = false;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String s = stripAngleBrackets(charSequence.toString());
                    if (!TextUtils.equals(s, charSequence.toString())) {
                        ToastUtil.showLong(getString(R.string.screenrec_rename_video_dialog_illegal_tip, "< >"));
                        descriptionInput.setText(s);
                        descriptionInput.setSelection(descriptionInput.length());
                    }
                    if (!reported) {
                        reported = true;
                        AnalyticsTracker.reportDescriptionEdited("YouTube");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            descriptionInput.setHint(R.string.screenrec_ytb_live_description);
        }

        // Registered here and removed only in onDestroy, so auth results still arrive while the
        // screen is stopped behind the authorization screen.
        registerAuthReceiver();

        vipIndicator = findViewById(R.id.live_vip_indicator);
        vipIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.reportVipIndicatorClick("verified");
            }
        });
        promotionEntry = findViewById(R.id.live_promotion);
        promotionDot = findViewById(R.id.live_promotion_dot);
        promotionDot.setVisibility(PromotionConfig.getInstance(this).shouldShowPromotionDot()
                ? View.VISIBLE : View.GONE);
        promotionEntry.setOnClickListener(this);
        purchaseEntry = findViewById(R.id.live_purchase_entrance);
        purchaseIcon = (ImageView) findViewById(R.id.live_purchase_icon);
        // Billing callbacks later fill in subscribed and draw the purchase entry; onResume repeats
        // the setup or the inventory query.
        startBillingSetup();
        showSyncTip();
        refreshVipStatus();

        // Guide steps queue in call order: the tool guide first, then the promotion bubbles once
        // promotion data arrives. registerVipReceiver can add the anchor bubble from onResume.
        showToolGuide();

        loadAccountPhoto();

        // The promotion entry and its bubble need promotion to be both enabled and available;
        // refreshControls applies the same test when it re-enables the form.
        if (PromotionConfig.getInstance(this).isPromotionEnabled()
                && PromotionConfig.getInstance(this).isPromotionAvailable()) {
            promotionEntry.setVisibility(View.VISIBLE);
            showPromotion();
        } else {
            promotionEntry.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBillingSetupSuccess() {
        // Inventory is queried only after billing setup has reported success.
        queryInventory();
    }

    @Override
    protected void onQueryInventoryFinished(final int result, final BillingInventory inventory) {
        // The subscription check runs off the UI thread, and only the view update is posted back
        // to it.
        ThreadUtils.runInBackground(() -> {
            AppLog.debug("ytbcla", "Query inventory finished.");

            // A non-zero result counts as failure and leaves subscribed and the entry unchanged.
            if (result != 0) {
                AppLog.warn("ytbcla", "Failed to query inventory: " + result);
                return;
            }

            AppLog.debug("ytbcla", "Query inventory was successful.");
            boolean oldSub = subscribed;
            subscribed = SubscriptionChecker.hasActiveSubscription(inventory, YoutubeCreateLiveActivity.this);
            // A change in subscription state resets the one-time entrance-show report, so the new
            // state is reported once as well.
            if (oldSub != subscribed) {
                purchaseReported = false;
            }
            ThreadUtils.runOnUiThread(() -> refreshPurchaseEntry());
        });
    }

    @Override
    protected void onBillingSetupFailed() {
        // Failure is saved as not subscribed and announced through SubscriptionNotifier before the
        // entry is redrawn.
        subscribed = false;
        SubscriptionPrefs.getInstance(YoutubeCreateLiveActivity.this).setSubscribed(false);
        SubscriptionNotifier.notifyChanged(YoutubeCreateLiveActivity.this);
        refreshPurchaseEntry();
    }

    /**
     * Returns early once the activity is gone, because this method is also reached from a callback
     * posted by a background thread.
     */
    private void refreshPurchaseEntry() {
        if (!isActivityAlive(this)) {
            return;
        }
        // Subscribers get a static icon. Others get an animated GIF from Glide, decoded as
        // ARGB_8888 with disk caching for both source and transformed data.
        if (AdEligibility.isSubscriptionAvailable()) {
            if (subscribed) {
                purchaseIcon.setImageResource(R.drawable.screenrec_premium_entrance_icon);
            } else {
                Glide.with(this)
                        .asGif()
                        .dontTransform()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(R.drawable.screenrec_unsub_entrance_icon)
                        .into(purchaseIcon);
            }
            if (liveRunning) {//hide when going live
                purchaseEntry.setVisibility(View.GONE);
            } else {
                purchaseEntry.setVisibility(View.VISIBLE);
            }
            purchaseEntry.setOnClickListener(this);
            // The show event fires once per subscription state; onQueryInventoryFinished clears
            // the flag when the state changes.
            if (!purchaseReported) {
                purchaseReported = true;
                PremiumReporter.reportEntranceShow("YouTube", subscribed);
            }
        } else {
            purchaseEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Guards the entrance-show analytics event so that it fires once per subscription state.
     */
    private boolean purchaseReported;
    /**
     * Last subscription state seen from billing; setup failure forces it to false.
     */
    private boolean subscribed;
    /**
     * Shown only when the feature flag and device support both hold. The companion app's name
     * inside the tip becomes an underlined link: it opens the app if the hard-coded package is
     * installed and offers a download dialog if not. LinkMovementMethod makes the span clickable,
     * and the transparent highlight colour hides the tap highlight.
     */
    private void showSyncTip() {
        if (FeatureFlags.rushSyncEnabled && DeviceUtils.isSyncSupported(this)) {
            syncTip.setVisibility(View.VISIBLE);
            String rushAppName = getString(R.string.rush_gaming_app_name);
            String guide = getString(R.string.screenrec_livestream_sync_tip, rushAppName);
            SpannableString spanString = new SpannableString(guide);
            // The span covers exactly the app name's characters: for example, a name found at
            // index 10 with length 4 gives a span from 10 to 14.
            int start = guide.indexOf(rushAppName);
            int end = start + rushAppName.length();
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (AppStoreHelper.isAppInstalled(YoutubeCreateLiveActivity.this, "tv.live.gaming.rush")) {
                        AppStoreHelper.launchApp(YoutubeCreateLiveActivity.this, "tv.live.gaming.rush");
                    } else {
                        String appName = getString(R.string.rush_gaming_app_name);
                        String downloadDialogMsg = getString(R.string.screenrec_rush_gaming_download_dialog_msg, appName, appName);
                        new DownloadDialog(YoutubeCreateLiveActivity.this)
                                .setMessage(downloadDialogMsg)
                                .setPackage("tv.live.gaming.rush", "YoutubeCreateLive")
                                .show();
                    }
                    SyncHelper.reportSyncTipClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            };
            spanString.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            syncTip.setText(spanString);
            syncTip.setMovementMethod(LinkMovementMethod.getInstance());
            syncTip.setHighlightColor(getResources().getColor(R.color.screenrec_transparent));
            SyncHelper.reportSyncTipShown();
        } else {
            syncTip.setVisibility(View.GONE);
        }
    }

    /**
     * The cursor goes after the restored text, so typing continues at the end.
     */
    private void restoreTitle() {
        String title = AccountManager.getInstance(this).getLiveTitle();
        titleInput.setText(title);
        titleInput.setSelection(title.length());
    }

    private void restoreDescription() {
        String desc = AccountManager.getInstance(this).getLiveDescription();
        descriptionInput.setText(desc);
    }

    /**
     * A category whose kind CategoryHelper does not exclude gives a hint built from the category
     * name and the app name. No category, or an excluded one, gives the generic hint with the app
     * name. Example: an allowed category named X yields the game-category title string filled with
     * X and the app name.
     */
    private void refreshTitleHint() {
        if (selectedCategory == null) {
            titleInput.setHint(getString(R.string.screenrec_live_with_app, getString(R.string.app_name)));
        } else {
            boolean isBlackOps = CategoryHelper.isExcludedCategory(selectedCategory.kind);
            if (!isBlackOps) {
                titleInput.setHint(getString(R.string.screenrec_youtube_live_title_with_game_category_default, selectedCategory.name, getString(R.string.app_name)));
            } else {
                titleInput.setHint(getString(R.string.screenrec_live_with_app, getString(R.string.app_name)));
            }
            titleInput.requestLayout();
        }
    }

    /**
     * The observer is tied to this activity's lifecycle, so updates stop after destroy. A null
     * account shows the default icon, and Glide also shows that icon while loading and on error.
     */
    private void loadAccountPhoto() {
        ViewModelProviders.of(this,
                new LoginInfoViewModel.Factory(AccountRepository.getInstance(this))).get(LoginInfoViewModel.class)
                .observe(this, accountInfo -> {
                    if (accountInfo != null) {
                        Glide.with(this)
                                .load(accountInfo.getAvatarUrl())
                                .circleCrop()
                                .placeholder(R.drawable.screenrec_live_default_icon_big)
                                .error(R.drawable.screenrec_live_default_icon_big)
                                .into(accountPhoto);
                    } else {
                        accountPhoto.setImageResource(R.drawable.screenrec_live_default_icon_big);
                    }
                });
    }

    /**
     * Appears only when the robot is enabled and re-authorization is flagged. OK tries to add the
     * moderator: success clears the re-authorize flag, while failure disables the robot and shows
     * a toast. Cancel disables the robot with the same toast.
     */
    private void showReauthorizeDialog() {
        final boolean moderatorState = AccountStore.getInstance(this).isRobotEnabled();
        final boolean robotState = AccountStore.getInstance(this).isRobotReauthorizeRequired();
        if (moderatorState && robotState) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
            ImageView icon = (ImageView) contentView.findViewById(R.id.emoji_icon);
            icon.setImageResource(R.drawable.screenrec_share_guide_dialog_img);
            contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
            TextView messageTxt = (TextView) contentView.findViewById(R.id.emoji_message);
            String robotName = getResources().getString(R.string.screenrec_recorder_robot_name);
            messageTxt.setText(getResources().getString(R.string.screenrec_message_robot_re_authorize_message, robotName));
            new AlertDialogBuilder.DialogBuilder(this)
                    .setTitle(null).setView(contentView).setCancelable(true)
                    .setPositiveButton(R.string.screenrec_common_ok, (dialog, which) -> {
                        dialog.dismiss();
                        ModeratorHelper.addModerator(new ModeratorHelper.Callback() {
                            @Override
                            public void onSuccess(String response) {
                                AppLog.debug("ytbcla", "add moderator success!");
                                AccountStore.getInstance(YoutubeCreateLiveActivity.this).setRobotReauthorizeRequired(false);
                            }

                            @Override
                            public void onFailed(int code) {
                                AppLog.debug("ytbcla", "add moderator failed!");
                                AccountStore.getInstance(YoutubeCreateLiveActivity.this).setRobotEnabled(false);
                                ToastUtil.showShort(R.string.screenrec_message_robot_re_authorize_fail);
                            }
                        });
                    })
                    .setNegativeButton(R.string.screenrec_common_cancel, (dialog, which) -> {
                        AccountStore.getInstance(this).setRobotEnabled(false);
                        ToastUtil.showShort(R.string.screenrec_message_robot_re_authorize_fail);
                        dialog.dismiss();
                    })
                    .create().show();
        }
    }

    /**
     * canShow uses up the one-time chance: it saves the shown flag at the moment it returns true,
     * before the bubble is displayed.
     */
    private void showToolGuide() {
        guideQueue.enqueue(new GuideStep(toolButton, R.string.screenrec_live_tools_guidance) {
            @Override
            boolean canShow() {
                if (AccountStore.getInstance(YoutubeCreateLiveActivity.this).isToolGuideShown()) {
                    return false;
                }
                AccountStore.getInstance(YoutubeCreateLiveActivity.this).setToolGuideShown();
                return true;
            }
        });
    }

    /**
     * Anchored on the VIP indicator, so GuideQueue passes over this step, leaving it queued, while
     * that view is not visible.
     */
    private void showAnchorGuide() {
        guideQueue.enqueue(new GuideStep(vipIndicator, R.string.anchor_application_passed) {
            @Override
            boolean canShow() {
                if (AccountStore.getInstance(YoutubeCreateLiveActivity.this).isAnchorGuideShown()) {
                    return false;
                }
                AccountStore.getInstance(YoutubeCreateLiveActivity.this).setAnchorGuideShown();
                return true;
            }
        });
    }

    /**
     * A non-positive promotion id queues the open-promotion bubble and stops. Otherwise the
     * completion LiveData decides. True marks the promotion active, which adds its text to the
     * description, and caches the pause image. False or null marks it inactive and queues the
     * expired bubble. Each emission runs this again.
     */
    private void showPromotion() {
        long pid = PromotionConfig.getInstance(this).getPromotionId();
        if (pid <= 0) {
            showPromotionGuide(R.string.screenrec_open_promotion_bubble_text, false);
            return;
        }

        ViewModelProviders.of(this).get(PromotionContentViewModel.class)
                .isPromotionCompleted(pid)
                .observe(this, (aBoolean) -> {
                    if (aBoolean != null && aBoolean) {
                        promotionActive = true;
                        cachePauseImage(pid, PromotionConfig.getInstance(this).getPauseImageUrl());
                    } else {
                        promotionActive = false;
                        showPromotionGuide(R.string.screenrec_ytb_promotion_expired_prompt, true);
                    }
                });
    }

    /**
     * An expired prompt skips the already-shown check, so it can reappear on every open; the
     * normal prompt appears only once.
     */
    private void showPromotionGuide(final int res, final boolean expired) {
        guideQueue.enqueue(new GuideStep(promotionEntry, res) {
            @Override
            boolean canShow() {
                if (PromotionGuidePrefs.getInstance(YoutubeCreateLiveActivity.this).isGuideShown() && !expired) {
                    return false;
                }
                PromotionGuidePrefs.getInstance(YoutubeCreateLiveActivity.this).setGuideShown();
                return true;
            }
        });
    }

    /**
     * Keeps the image under the storage folder .ReceiveAd/<id>, so id 7 gives a folder ending in
     * .ReceiveAd/7. An existing file is passed to the live manager at once. Otherwise the file is
     * downloaded and the path set only on success. An empty URL does nothing.
     */
    private void cachePauseImage(final long receiveAdId, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String parentPath = ProductConfig.storage.resolvePath("/.ReceiveAd" + File.separator + receiveAdId);
        String imageName = DownloadManager.getFileName(imageUrl, ".adimg");
        final String imagePath = parentPath + File.separator + imageName;
        if (ImageFileChecker.exists(imagePath)) {
            AppLog.debug("ytbcla", "live pause image exist : " + parentPath);
            liveController.setPauseImagePath(imagePath);
            return;
        }

        FileDownloader request = new FileDownloader(imagePath, imageUrl,
                "ytbcla", new BaseDownloader.Listener() {
            @Override
            public void onProgressUpdate(int progress) {
                AppLog.warn("ytbcla", "onProgressUpdate = " + progress);
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                AppLog.warn("ytbcla", "onDownloadSuccess = " + filePath);
                liveController.setPauseImagePath(filePath);
                PromotionReporter.reportPauseImageDownloaded(PromotionConfig.getInstance(YoutubeCreateLiveActivity.this).getAdName());
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadCancel() {

            }

            @Override
            public void onDownloadFailed(String error) {
                AppLog.warn("ytbcla", "onDownloadFailed = " + error);
                PromotionReporter.reportPauseImageDownloadFailed("live", receiveAdId, PromotionConfig.getInstance(YoutubeCreateLiveActivity.this).getAdName(), error);
            }
        });
        // With a multiplier of 1, Volley's DefaultRetryPolicy adds the current timeout to itself
        // on each retry: 20 s, then 40 s, 80 s and 160 s across up to three retries.
        int curTimeoutMs = 20000;
        int maxNumRetries = 3;
        request.setRetryPolicy(new DefaultRetryPolicy(curTimeoutMs, maxNumRetries, 1f));
        request.start();
        PromotionReporter.reportPauseImageDownloadStart(PromotionConfig.getInstance(this).getAdName());
    }

    /**
     * Removes every < and > anywhere in the string: for example, <b>hi</b> becomes bhi/b. The
     * pattern is compiled on each call.
     */
    public static String stripAngleBrackets(String s) {
        return Pattern.compile("[<>]").matcher(s).replaceAll("");
    }

    /**
     * Example: a 40-character titleSuffix makes a 42-character footer, so the cap is 5000 minus
     * 42, which is 4958. Only this separator and suffix are reserved against the total.
     */
    private int maxDescriptionLength() {
        String footer = "\n\n" + titleSuffix;
        return 5000 - footer.length();
    }

    /**
     * With no network the user sees a toast and nothing starts.
     */
    private void checkNetworkAndStart() {
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            ToastUtil.showLong(R.string.screenrec_failed_to_stream_live_with_no_network);
            return;
        }
        // A mobile network asks for confirmation first. Any other available type starts straight
        // away.
        if (NetworkUtils.getNetworkType(YoutubeCreateLiveActivity.this) == NetworkUtils.TYPE_MOBILE) {
            showMobileNetworkDialog(YoutubeCreateLiveActivity.this);
            AnalyticsTracker.reportMobileNetworkDialogShown("YouTube");
        } else {
            startLiveStream();
        }
    }

    /**
     * Confirm starts the stream and then closes the dialog; cancel only closes it. Both buttons
     * report to analytics.
     */
    private void showMobileNetworkDialog(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
        dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) dialogView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.screenrec_delete_dialog_icon);
        ((TextView) dialogView.findViewById(R.id.emoji_message)).setText(R.string.screenrec_use_mobile_network_with_live_stream);
        new AlertDialogBuilder.DialogBuilder(mContext).setView(dialogView)
                .setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startLiveStream();
                dialog.dismiss();
                AnalyticsTracker.reportMobileNetworkConfirm("YouTube");
            }
        }).setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AnalyticsTracker.reportMobileNetworkCancel("YouTube");
            }
        }).setCancelable(true).show();
    }

    /**
     * Any broadcast id left from an earlier attempt goes to BroadcastCleaner for deletion with a
     * null callback, so the start does not wait for it.
     */
    private void startLiveStream() {
        if (!isYoutubePlatform()) {
            return;
        }
        if (!TextUtils.isEmpty(AccountStore.getInstance(this).getLastLiveId())) {
            BroadcastCleaner.getInstance().deleteBroadcast(AccountStore.getInstance(this).getLastLiveId(), null);
        }
        String liveTitle = currentTitle();
        String liveDesc = buildDescription();

        liveDesc = buildDescriptionWithTags(liveDesc);
        AppLog.debug("ytbcla", "Start live:" + liveTitle + " \n desc:" + liveDesc);
        // Before the hand-off, state is reset to no retry, running and a connecting status line.
        // The visible switch to the running layout waits for the engine state observer.
        needsRetry = false;
        liveRunning = true;
        statusMessage = getString(R.string.screenrec_connect_to_youtube);
        liveController.setTitle(liveTitle);
        liveController.setDescription(liveDesc);

        String resolution = AccountManager.getInstance(this).getResolution();
        AppLog.debug("ytbcla", "resolution:" + resolution);
        liveController.setResolution(resolution);

        String latencyMode = AccountManager.getInstance(this).getLatencyPreference();
        AppLog.debug("ytbcla", "latency preference:" + latencyMode);
        liveController.setLatencyPreference(latencyMode);

        // Without a selected category, no category id is sent to the live manager in this call.
        if (selectedCategory != null) {
            liveController.setCategoryId(selectedCategory.id);
        }
        liveSession.startLive(this);
    }

    /**
     * Example: tags [My Game] become #MyGame #live followed by a newline and then desc. Every
     * whitespace run inside a tag is removed and empty tags are skipped. live is appended to the
     * returned list before the loop. Only the formatting sits inside the try, so desc is appended
     * even after an exception.
     */
    private String buildDescriptionWithTags(String desc) {
        StringBuilder buffer = new StringBuilder();
        List<String> tags = LiveTagProvider.getTags(this);
        tags.add("live");
        try {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    buffer.append("#").append(tag.replaceAll("\\s*", "")).append(" ");
                }
            }
            buffer.append("\n");
        } catch (Exception e) {
        }
        buffer.append(desc);
        return buffer.toString();
    }

    /**
     * An empty or whitespace-only title falls back to the hint that refreshTitleHint set.
     */
    private String currentTitle() {
        String liveTitle = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(liveTitle)) {
            liveTitle = titleInput.getHint().toString();
        }
        return liveTitle;
    }

    /**
     * Joins the user's text, the donation link when donation is on and attached, the promotion
     * text while promotionActive, and titleSuffix last, with a blank line between non-empty parts.
     * Example: Hi with donation on and no promotion gives Hi, the link and the suffix separated by
     * blank lines. An empty field with neither extra gives only the suffix.
     */
    private String buildDescription() {
        String liveDesc = descriptionInput.getText().toString();
        boolean isDonation = AccountStore.getInstance(this).isDonationEnabled() && AccountStore.getInstance(this).isAttachToLiveDesc();
        String donationLink = getString(R.string.donation_link_template_in_live_desc, AccountStore.getInstance(this).getDonationId());
        // The donation link string is built even when donation is off, but it is used only when
        // donation is on and its settings switch adds it to the live description.
        if (isDonation) {
            if (TextUtils.isEmpty(liveDesc)) {
                liveDesc = donationLink;
            } else {
                liveDesc += "\n\n" + donationLink;
            }
        }
        if (promotionActive) {
            String pl = PromotionConfig.getInstance(this).getPromotionText();
            if (TextUtils.isEmpty(liveDesc)) {
                liveDesc = pl;
            } else {
                liveDesc += "\n\n" + pl;
            }
        }
        if (TextUtils.isEmpty(liveDesc)) {
            liveDesc = titleSuffix;
        } else {
            liveDesc += "\n\n" + titleSuffix;
        }
        return liveDesc;
    }

    /**
     * Called from the engine state observer, from an auth failure and from onActivityResult.
     * Running hides settings, tools, promotion and the start button, disables every input and
     * spins the loader. Idle reverses all of that, checks promotion visibility again and lets
     * GuideQueue show its next bubble.
     */
    private void refreshControls() {
        final boolean liveRunning = this.liveRunning;
        refreshPurchaseEntry();
        if (liveRunning) {
            settingsButton.setVisibility(View.INVISIBLE);
            toolButton.setVisibility(View.INVISIBLE);
            promotionEntry.setVisibility(View.INVISIBLE);
            liveStartButton.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.VISIBLE);
            titleInput.setEnabled(false);
            descriptionInput.setEnabled(false);
            streamTargetContainer.setEnabled(false);
            categoryContainer.setEnabled(false);
            categoryIcon.setEnabled(false);
            startLoadingAnimation();
        } else {
            liveStartButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            toolButton.setVisibility(View.VISIBLE);
            boolean valid = PromotionConfig.getInstance(this).isPromotionEnabled()
                    && PromotionConfig.getInstance(this).isPromotionAvailable();
            promotionEntry.setVisibility(valid ? View.VISIBLE : View.GONE);
            titleInput.setEnabled(true);
            descriptionInput.setEnabled(true);
            streamTargetContainer.setEnabled(true);
            categoryContainer.setEnabled(true);
            categoryIcon.setEnabled(true);
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            guideQueue.showNext();
        }
        if (!TextUtils.isEmpty(statusMessage)) {
            statusText.setText(statusMessage);
        } else {
            statusText.setText("");
        }
        int strResId = needsRetry ?
                R.string.screenrec_common_retry : R.string.screenrec_common_start;
        // isShown is false while the button or any ancestor is hidden, so during a run the label
        // keeps its old value and updates on the first refresh after it becomes visible.
        if (liveStartButton.isShown()) {
            liveStartButton.setText(strResId);
        }
    }

    /**
     * Turns the loader counter-clockwise about its centre, one full turn every 500 ms, until the
     * animation is cleared. Clearing first restarts the animation instead of stacking a second
     * one.
     */
    public void startLoadingAnimation() {
        RotateAnimation animation = new RotateAnimation(0, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        loadingView.clearAnimation();
        loadingView.startAnimation(animation);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * A start click is refused while a recording is running; otherwise it reports Retry or Start
     * and continues through the network check.
     */
    @Override
    public void onClick(View v) {
        if (v == liveStartButton) {
            if (needsRetry) {
                AnalyticsTracker.reportRetryClick("YouTube");
            } else {
                AnalyticsTracker.reportStartClick("YouTube");
                RecordReporter.reportEntrance("youtube_live_create");
            }
            if (LiveStatus.isRecording) {
                ToastUtil.showLong(R.string.screenrec_can_not_start_live_while_record);
                return;
            }
            checkNetworkAndStart();
        } else if (v == settingsButton) {
            settingsDot.setVisibility(View.GONE);
            NewFeatureDots.hideSettingsDot();
            YoutubeLiveSettingActivity.launch(this);
            AnalyticsTracker.reportSettingsClick("YouTube");
        } else if (v == closeButton) {
            handleBackOrClose();
        } else if (v == streamTargetContainer) {
            PrivacyPickerDialog dialog = new PrivacyPickerDialog(this);
            dialog.setTitleRes(R.string.screenrec_live_status)
                    .setTitle(streamTargetStore.getPrivacy())
                    .setListener(targetPickListener);
            dialog.show();
            AnalyticsTracker.reportPrivacyClick();
        } else if (v == categoryContainer) {
            final YoutubeCategoryPickerDialog dialog = new YoutubeCategoryPickerDialog(this);
            dialog.setListener(categoryPickListener);
            dialog.show();
            SyncHelper.reportCategoryClick("youtube");
        } else if (v == categoryIcon) {
            // The category icon clears a set category and otherwise acts as a shortcut to the
            // picker, which also sends the picker's click report.
            if (selectedCategory != null) {
                selectedCategory = null;
                categoryText.setText(getString(R.string.screenrec_live_choose_category));
                categoryIcon.setImageResource(selectedCategory == null ?
                        R.drawable.screenrec_live_list_select_dir_icon :
                        R.drawable.screenrec_live_category_delete_icon);
                refreshTitleHint();
                // The cleared category is saved, so the next open starts with no category.
                AccountManager.getInstance(this).setCategory((LiveCategoryResponse.Category) null);
            } else {
                categoryContainer.performClick();
            }
        } else if (v == toolButton) {
            YoutubeLiveToolActivity.launch(this);
            toolDot.setVisibility(View.GONE);
            NewFeatureDots.hideToolDot();
            AnalyticsReporter.reportLiveToolClick();
        } else if (v == promotionEntry) {
            promotionDot.setVisibility(View.GONE);
            PromotionConfig.getInstance(this).setShowPromotionDot(false);
            PromotionBadgeManager.getInstance().setBadgeVisible(false);
            ReceiveAdDetailActivity.start(this);
            PromotionReporter.reportPromotionClick(PromotionConfig.getInstance(this).getAdSource(), "live");
        } else if (v == purchaseEntry) {
            PremiumReporter.reportEntranceClick("YouTube", subscribed);
            PremiumSubActivity.start(this, "YouTube");
        }
    }

    /**
     * The start button's visibility separates the two cases: if it is visible nothing has started
     * and the live flow exits; if not, the session is stopped and the status line cleared.
     */
    private void handleBackOrClose() {
        AnalyticsTracker.reportCloseClick("YouTube", !liveSession.isLiving());
        //not started yet if start button visible otherwise running
        if (liveStartButton.getVisibility() == View.VISIBLE) {
            ComponentRegistry.exitLive(YoutubeCreateLiveActivity.this);
        } else {
            statusMessage = null;
            liveSession.stopLive();
        }
    }

    /**
     * Only a relogin intent resets the form. It queries VIP status again, empties title,
     * description and status, resets the button label and reloads privacy and category from
     * storage.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readReloginExtra(intent);
        if (reloginRequested) {
            refreshVipStatus();
            // Clear exist fields.
            titleInput.setText("");
            descriptionInput.setText("");
            statusText.setText("");
            liveStartButton.setText(R.string.screenrec_common_start);
            streamTargetText.setText(StringResolver.getPrivacyLabel(YoutubeCreateLiveActivity.this, streamTargetStore.getPrivacy()));
            selectedCategory = AccountManager.getInstance(YoutubeCreateLiveActivity.this).getCategory();
            categoryText.setText(selectedCategory == null ? getString(R.string.screenrec_live_search_category) : selectedCategory.name);
            categoryIcon.setImageResource(selectedCategory == null ?
                    R.drawable.screenrec_live_list_select_dir_icon :
                    R.drawable.screenrec_live_category_delete_icon);
        }
    }

    @Override
    public String getPageName() {
        return "create live";
    }

    @Override
    protected String getBillingSource() {
        return "youtube";
    }

    /**
     * Nothing happens here; this screen updates subscribed only through inventory queries.
     */
    @Override
    protected void onPurchaseFinished(final int result, final BillingPurchase purchase) {

    }

    /**
     * The session and engine state listeners are added here and removed only in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        liveSession.addLiveListener(liveEventListener);
        liveSession.addConnectListener(connectListener);
        liveSession.setPermissionListener(permissionListener);
        LiveStateMonitor.addObserver(liveStateListener);
    }

    /**
     * finish only asks the activity to close, so the steps below still run in this call. When
     * subscriptions are offered, a ready billing client queries inventory again and a disconnected
     * one sets up again, so the entry is refreshed when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerVipReceiver();
        if (!isYoutubePlatform()) {
            AppLog.debug("ytbcla", "Current platform is not youtube, quit!");
            finish();
        }

        showRobotToast();
        if (AdEligibility.isSubscriptionAvailable()) {
            if (isBillingReady()) {
                queryInventory();
            } else if (!billingConnecting) {
                startBillingSetup();
            }
        }
    }

    /**
     * Shows once, because the flag is cleared right after the toast.
     */
    private void showRobotToast() {
        if (AccountStore.getInstance(YoutubeCreateLiveActivity.this).shouldShowRobotAvailableToast()) {
            ToastUtil.showShort(R.string.screenrec_robot_available_toast);
            AccountStore.getInstance(YoutubeCreateLiveActivity.this).setShowRobotAvailableToast(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterVipReceiver();
    }

    /**
     * Clearing the guide queue detaches its dismiss listener, so closing the bubble cannot chain
     * into showNext after destroy. Requests queued under this screen's log tag are cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterAuthReceiver();
        liveSession.removeLiveListener(liveEventListener);
        liveSession.removeConnectListener(connectListener);
        liveSession.setPermissionListener((LiveStreamEngine.PermissionListener) null);
        LiveStateMonitor.removeObserver(liveStateListener);
        if (guideQueue != null) {
            guideQueue.clear();
        }
        RequestManager.getInstance(this.getApplicationContext()).cancelAll("ytbcla");
    }

    private void registerAuthReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LIVE_AUTH");
        LocalBroadcastManager.getInstance(this).registerReceiver(liveAuthReceiver, filter);
    }

    private void unregisterAuthReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(liveAuthReceiver);
    }

    /**
     * Back does the same as the close button.
     */
    @Override
    public void onBackPressed() {
        handleBackOrClose();
    }

    /**
     * Request code 1 with RESULT_OK returns the form to idle, refreshes it and reports the grant;
     * every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            needsRetry = false;
            liveRunning = false;
            statusMessage = null;
            refreshControls();
            AnalyticsTracker.reportPermissionGranted();
        }
    }

    /**
     * Paired with unregisterVipReceiver in onStop. The indicator follows the stored VIP flag, and
     * a VIP account queues the anchor bubble, which still shows only once.
     */
    private void registerVipReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(vipStatusReceiver, new IntentFilter("com.brivilin.recorder.action.VIP_REQUEST_STATUS_CHANGED"));
        boolean isVipAccount = AccountStore.getInstance(this).isVipAccount();
        vipIndicator.setVisibility(isVipAccount ? View.VISIBLE : View.GONE);
        if (isVipAccount) {
            showAnchorGuide();
        }
    }

    private void unregisterVipReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vipStatusReceiver);
    }

    private TextView liveStartButton;
    private TextView statusText;
    private View settingsButton;
    private View settingsDot;
    private View toolButton;
    private View toolDot;
    private ImageView accountPhoto;
    private FrameLayout accountPhotoLayout;
    private View loadingView;
    private View closeButton;
    private View streamTargetContainer;
    private TextView streamTargetText;
    private EditText titleInput;
    private EditText descriptionInput;
    private ImageView categoryIcon;
    private View categoryContainer;
    private TextView categoryText;
    private View vipIndicator;
    private TextView syncTip;
    private YoutubeLiveSession liveSession;
    private YoutubeLiveManager liveController;
    /**
     * Holds the chosen privacy; onCreate and onNewIntent read it for the label and
     * targetPickListener writes it.
     */
    private LivePrivacyPreference streamTargetStore;
    private View promotionEntry;
    /**
     * Set by the promotion completion observer; while true, buildDescription appends the promotion
     * text.
     */
    private boolean promotionActive;
    private View promotionDot;
    private GuideQueue guideQueue;
    /**
     * Reused VIP query and the account name it was built for; refreshVipStatus rebuilds both when
     * the signed-in name changes.
     */
    private VipQueryStatusRequest vipQueryRequest;
    private String vipQueryAccountName;
    private View purchaseEntry;
    private ImageView purchaseIcon;
    /**
     * Null means no category. It drives the title hint, whether the icon clears or picks, and the
     * category id sent at start.
     */
    private LiveCategoryResponse.Category selectedCategory;
    /**
     * Footer made from the app name and package; it is appended last to every description and
     * reserved in the description length cap.
     */
    private String titleSuffix;
    /**
     * Updates the privacy label and saves the chosen value.
     */
    private PrivacyPickerDialog.OnOptionClickListener targetPickListener = new
            PrivacyPickerDialog.OnOptionClickListener() {
        @Override
        public void onItemClick(View view, int position, PrivacyPickerDialog.PrivacyOption option) {
            streamTargetText.setText(option.label);
            streamTargetStore.setPrivacy(option.value);
        }
    };
    /**
     * Keeps the chosen category in memory and in preferences, and updates the label, the icon and
     * the title hint.
     */
    private SelectionDialog.OnSelectListener categoryPickListener = new SelectionDialog.OnSelectListener() {
        @Override
        public void onSelected(Object obj) {
            selectedCategory = (LiveCategoryResponse.Category) obj;
            categoryText.setText(selectedCategory.name);
            categoryIcon.setImageResource(selectedCategory == null ?
                    R.drawable.screenrec_live_list_select_dir_icon :
                    R.drawable.screenrec_live_category_delete_icon);
            refreshTitleHint();
            AccountManager.getInstance(YoutubeCreateLiveActivity.this).setCategory(selectedCategory);
        }
    };

    /**
     * Only auth results from this screen or the avatar manager are handled. Success restarts the
     * start flow at the network check. Failure shows a toast, returns the form to idle with the
     * permission prompt as status, and refreshes it.
     */
    private BroadcastReceiver liveAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "LIVE_AUTH")) {
                String from = intent.getStringExtra("from");
                AppLog.debug("ytbcla", "action_live_auth:" + from);
                if (TextUtils.equals(from, "live_stream_create") || TextUtils.equals(from, "avatar_manager")) {
                    boolean auth_success = intent.getBooleanExtra("auth_result", false);
                    AppLog.debug("ytbcla", "LiveStreamManager, action_live_auth:" + auth_success);
                    if (auth_success) {
                        checkNetworkAndStart();
                    } else {
                        AppLog.debug("ytbcla", "onLiveAuthFailed");
                        String name = getString(R.string.app_name);
                        ToastUtil.showShort(getString(R.string.screenrec_obtail_permission_prompt, name, name));
                        needsRetry = false;
                        liveRunning = false;
                        statusMessage = getString(R.string.screenrec_obtail_permission_prompt, name,
                                name);
                        refreshControls();
                    }
                }
            }
        }
    };

    /**
     * Any state other than STOPPED leaves liveRunning as it is. Every emission refreshes the
     * controls, and that refresh is when status and retry values set by the listeners become
     * visible.
     */
    Observer<LiveStreamEngine.State> liveStateListener = state -> {
        if (state == null || state == LiveStreamEngine.State.STOPPED) {
            liveRunning = false;
        }
        refreshControls();
    };

    /**
     * A denial turns the button into Retry with a no-permission status; a grant does nothing here.
     */
    LiveStreamEngine.PermissionListener permissionListener = new LiveStreamEngine.PermissionListener() {
        @Override
        public void onPermissionDenied(){
            needsRetry = true;
            statusMessage = getString(R.string.screenrec_no_permission_tip);
        };

        @Override
        public void onPermissionGranted() {

        }
    };

    /**
     * On connection the raw field text is saved, not the built title or description, so
     * restoreTitle and restoreDescription bring it back next time; then the screen closes.
     */
    LiveStreamEngine.ConnectListener connectListener = new LiveStreamEngine.ConnectListener() {
        @Override
        public void onConnected() {
            statusMessage = getString(R.string.screenrec_success_to_connected_youtube);
            String title = titleInput.getText().toString();
            String desc = descriptionInput.getText().toString();
            AccountManager.getInstance(YoutubeCreateLiveActivity.this).setLiveTitle(title);
            AccountManager.getInstance(YoutubeCreateLiveActivity.this).setLiveDescription(desc);
            finish();
        }

        // Encode and server failures only record a status and Retry, and the display follows at
        // the next refresh.
        @Override
        public void onEncodeError(Exception e) {
            needsRetry = true;
            statusMessage = getString(R.string.screenrec_live_stream_encode_error);
        }

        @Override
        public void onConnectServerFailed(String msg) {
            AppLog.debug("ytbcla", "onConnectServerFailed");
            needsRetry = true;
            statusMessage = getString(R.string.screenrec_failed_to_connect_youtube);
        }
    };

    /**
     * Start failures set a status message and Retry. Cases that need action elsewhere
     * (verification, authorization, account problems, enabling in progress) clear the status and
     * keep Start.
     */
    YoutubeLiveSession.LiveListener liveEventListener = new YoutubeLiveSession.LiveListener() {

        @Override
        public void onLiveStartFailed() {
            String message = getString(R.string.screenrec_failed_to_connect_youtube);

            YouTubeDialogs.showConnectFailedDialog(YoutubeCreateLiveActivity.this);
            AnalyticsReporter.reportLiveStartFailed();
            // The first failed attempt is reported once, and then its saved flag is cleared.
            if (AccountStore.getInstance(YoutubeCreateLiveActivity.this).isFirstLiveAttempt()) {
                AccountStore.getInstance(YoutubeCreateLiveActivity.this).setFirstLiveAttempt(false);
                AnalyticsReporter.reportFirstLiveAttemptFailed();
            }

            statusMessage = message;
            ToastUtil.showLong(statusMessage);
            AppLog.debug("ytbcla", "failed to live start");
            needsRetry = true;
        }

        @Override
        public void onConnectFailed() {
            statusMessage = getString(R.string.screenrec_failed_to_connect_youtube);
            ToastUtil.showShort(statusMessage);
            needsRetry = true;
        }

        @Override
        public void onLiveNotEnabled() {
            statusMessage = getString(R.string.screenrec_live_enabled__by_youtube_reason);
            ToastUtil.showShort(statusMessage);
            AppLog.debug("ytbcla", "failed to live start");
            needsRetry = true;
        }

        @Override
        public void onEnableLiveRequired() {
            YouTubeDialogs.showVerificationRequiredDialog(YoutubeCreateLiveActivity.this);
            statusMessage = null;
            needsRetry = false;
        }

        @Override
        public void onLiveEnabling() {
            statusMessage = null;
            ToastUtil.showShort(R.string.screenrec_live_enabled__by_youtube_reason);
            needsRetry = false;
        }

        @Override
        public void onCreateBroadcastFailed(String msg) {
            // An empty message falls back to the generic connect-failed text, whereas
            // onLiveStartError falls back only on null.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.screenrec_failed_to_connect_youtube);
            }

            statusMessage = msg;
            ToastUtil.showLong(statusMessage);
            needsRetry = true;
        }

        @Override
        public void onCreateStreamFailed(String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.screenrec_failed_to_connect_youtube);
            }

            statusMessage = msg;
            ToastUtil.showLong(statusMessage);
            needsRetry = true;
        }

        @Override
        public void onLiveLimited(String msg) {
            YouTubeDialogs.showLiveLimitDialog(YoutubeCreateLiveActivity.this);
            SyncHelper.reportLiveLimited();
            statusMessage = msg;
            needsRetry = true;
        }

        // Opens the authorization screen with the source id that liveAuthReceiver accepts, so a
        // successful grant restarts the start flow through checkNetworkAndStart.
        @Override
        public void onAuthorizationRequired(Intent intent) {
            YoutubeAuthorizationActivity.start(YoutubeCreateLiveActivity.this,
                    intent,"live_stream_create");
            statusMessage = null;
            needsRetry = false;
        }

        @Override
        public void onAccountProblem() {
            ToastUtil.showShort(R.string.screenrec_account_happen_problem_prompt);
            statusMessage = null;
            needsRetry = false;
        }

        @Override
        public void onLiveStartError(String detail) {
            if (detail == null) {
                detail = getString(R.string.screenrec_failed_to_connect_youtube);
            }
            statusMessage = detail;
            ToastUtil.showLong(statusMessage);
            AppLog.debug("ytbcla", "failed to live start");
            needsRetry = true;
        }

        // The ready event is passed to the shared default handler.
        @Override
        public void onLiveReady() {
            LiveListenerDefaults.handleReady(this);
        }
    };

    /**
     * A missing status reads as 1. Status 3 shows the indicator and queues the anchor bubble; in
     * every case the stored VIP flag then sets the final visibility.
     */
    private BroadcastReceiver vipStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", 1);
            if (status == 3) {
                vipIndicator.setVisibility(View.VISIBLE);
                showAnchorGuide();
            }
            boolean isVipAccount = AccountStore.getInstance(YoutubeCreateLiveActivity.this).isVipAccount();
            vipIndicator.setVisibility(isVipAccount ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Shows one-time guide bubbles one after another through a single GuideBuilder that is marked
     * not cancelable; each dismissal calls showNext to chain to the next step.
     */
    public class GuideQueue {
        GuideBuilder guideView;

        GuideQueue(Context context) {
            guideView = new GuideBuilder(context);
            guideView.setCancelable(false);
            guideView.setOnDismissListener(listener -> showNext());
        }
        /**
         * Steps waiting to show, in enqueue order; it is only changed on the UI thread because
         * enqueue posts its work.
         */
        List<GuideStep> guides = new ArrayList<>(10);

        /**
         * The add is posted to the anchor's queue, so it runs on the UI thread after that view's
         * pending layout, and showNext runs only if no bubble is already up.
         */
        void enqueue(GuideStep step) {
            step.anchorView.post(() -> {
                guides.add(step);
                if (!guideView.isShowing()) {
                    showNext();
                }
            });
        }

        /**
         * Nothing shows while the activity is finishing, while a bubble is up, while a stream
         * runs, or when the queue is empty.
         */
        void showNext() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (guideView.isShowing()) {
                return;
            }

            if (liveRunning || guides.isEmpty()) {
                return;
            }

            // Shows the first visible step that may be shown; visible steps before it are dropped
            List<GuideStep> overdue = new ArrayList<>(guides.size());
            for (GuideStep step : guides) {
                if (step.anchorView.getVisibility() != View.VISIBLE) {
                    continue;
                }
                overdue.add(step);
                if (step.canShow()) {
                    step.showGuide(guideView);
                    break;
                }
            }
            // Example: with tool (visible, already shown), anchor (hidden) and promotion (visible,
            // new) queued, tool is dropped, anchor stays queued, and promotion shows and is
            // removed.
            guides.removeAll(overdue);
        }

        /**
         * The listener is removed before dismiss, so dismissing does not trigger showNext.
         */
        void clear() {
            guides.clear();
            guideView.setOnDismissListener((GuideBuilder.OnDismissListener) null);
            guideView.dismiss();
        }
    }

    /**
     * A bubble placed below one anchor view with text from a string resource; each subclass
     * decides through canShow whether the bubble may appear.
     */
    public abstract class GuideStep {
        View anchorView;
        int textResId;

        GuideStep(View anchorView, int textResId) {
            this.anchorView = anchorView;
            this.textResId = textResId;
        }

        /**
         * Replaces the builder's current guide with this step's guide and shows it.
         */
        void showGuide(GuideBuilder builder) {
            GuideBuilder.Guide anchor = new GuideBuilder.Guide.Builder()
                    .setText(getString(textResId))
                    .setGravity(Gravity.BOTTOM).setAnchor((anchorView)).build();
            builder.setGuide(anchor);
            builder.show();
        }

        /**
         * Asked at most once per showNext pass. The implementations in this class save their shown
         * flag when they return true, so a true answer uses the step up.
         */
        abstract boolean canShow();
    }

}
