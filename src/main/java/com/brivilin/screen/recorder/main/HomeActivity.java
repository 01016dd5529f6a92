/*
 * Hosts the app's main screen: a tab pager of tool, local video, optional live, screenshot and
 * promotion-or-settings pages, plus a title bar with a premium entrance. onCreate reads the live
 * and promotion feature flags first, because both the fragment list and tabIndex's name list
 * depend on them and must stay in the same order. A local broadcast receiver and the pager's page
 * listener share state such as batchDeleteMode, liveTabSelected and the pending share flags. Those
 * flags are consumed later, in onResume, by the popup queue. Billing results from the base
 * activity set premium on a background thread and post refreshPremiumEntrance to the UI thread,
 * and AddAdsTask reports its progress back through the ProgressDialogHost callbacks.
 */
package com.brivilin.screen.recorder.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.arch.lifecycle.ViewModelProviders;
import com.bumptech.glide.Glide;
import com.brivilin.recorder.BaseFragment;
import com.brivilin.recorder.AccountUtils;
import com.brivilin.recorder.SubscriptionChecker;
import com.brivilin.recorder.HomePopups;
import com.brivilin.recorder.RateGuide;
import com.brivilin.recorder.PromotionGuideDialog;
import com.brivilin.recorder.ReceiveAdDetailFragment;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionStatistics;
import com.brivilin.recorder.PromotionAdManager;
import com.brivilin.recorder.PromotionShareReporter;
import com.brivilin.recorder.PromotionUploader;
import com.brivilin.recorder.PremiumFeatures;
import com.brivilin.recorder.AdEligibility;
import com.brivilin.recorder.PremiumReporter;
import com.brivilin.recorder.PremiumStatus;
import com.brivilin.recorder.BillingInventory;
import com.brivilin.recorder.BillingPurchase;
import com.brivilin.recorder.BillingQuitBaseActivity;
import com.brivilin.recorder.PermissionGuide;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.SettingsDotNotifier;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.HomeGuideLauncher;
import com.brivilin.recorder.YoutubeAccountManager;
import com.brivilin.recorder.AddAdsTask;
import com.brivilin.recorder.ProgressDialogHost;
import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.HomeInitializer;
import com.brivilin.recorder.HeadsUpGuide;
import com.brivilin.recorder.ScreenshotFragment;
import com.brivilin.recorder.MediaItem;
import com.brivilin.recorder.RecordReporter;
import com.brivilin.recorder.YoutubeShareGuide;
import com.brivilin.recorder.ProductUpdateNotifier;
import com.brivilin.recorder.SettingsFragment;
import com.brivilin.recorder.SettingsGuidePrefs;
import com.brivilin.recorder.ToolsFragment;
import com.brivilin.recorder.ToolsPrefs;
import com.brivilin.recorder.PermissionRequester;
import com.brivilin.recorder.PurchaseHelper;
import com.brivilin.recorder.ShareDialogHelper;
import com.brivilin.recorder.LiveFeatureConfig;
import com.brivilin.recorder.LiveLoginLauncher;
import com.brivilin.recorder.LiveVideosFragment;
import com.brivilin.recorder.LiveReporter;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.LocalVideosFragment;
import com.brivilin.recorder.SceneAdLoader;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.NotchUtils;
import com.brivilin.recorder.AppStoreHelper;
import com.brivilin.recorder.GameBoostUtils;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.module.receivead.myvideo.MyPromotionVideoActivity;
import com.brivilin.recorder.module.subscription.PremiumSubActivity;
import com.brivilin.screen.recorder.RecorderNotificationListenerService;
import com.brivilin.screen.recorder.WelcomeActivity;
import com.brivilin.screen.recorder.main.advertisement.viewmodel.AddAdsViewModel;
import com.brivilin.screen.recorder.main.picture.PictureCompositionActivity;
import com.brivilin.screen.recorder.main.videos.gifconvert.GifConvertActivity;
import com.brivilin.screen.recorder.main.recorder.homepage.HomePageRecView;
import com.brivilin.screen.recorder.main.settings.SettingsActivity;
import com.brivilin.screen.recorder.main.settings.viewmodel.SettingViewModel;
import com.brivilin.screen.recorder.main.videos.live.ui.LiveFeedStartView;
import com.brivilin.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.brivilin.screen.recorder.ui.RecorderTabLayout;
import com.imba.sdk.sub.ui.IabActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends BillingQuitBaseActivity implements ProgressDialogHost {
    /**
     * Built lazily by tabIndex and kept for the activity's life, so its order has to match
     * createTabFragments.
     */
    private List<String> tabNames = null;

    /**
     * Serves the fragment list built by createTabFragments and also listens to the pager, so one
     * object both supplies the pages and reacts to page switches.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private List<? extends Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager treats as primary; onBackPressed reads it to decide
            // whether the local videos page should leave select mode first.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The record button belongs to the local videos page only, so each switch broadcasts
            // whether it should show; the receiver in this activity still checks the user
            // preference and batch delete mode before showing it.
            if (position == tabIndex(ARG_TAB_LOCAL_VIDEO)) {
                Intent intent = new Intent("com.brivilin.rec.homepage.rec");
                intent.putExtra("rec_visible", true);
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("com.brivilin.rec.homepage.rec");
                intent.putExtra("rec_visible", false);
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
            }
            // liveTabSelected is kept so the live broadcast handler knows whether a finished
            // stream should bring the start button back.
            if (position == tabIndex(ARG_TAB_LIVE_VIDEO)) {
                LiveReporter.reportTabShown();
                liveTabSelected = true;
                // While a stream is running, the start button stays hidden even on the live tab.
                liveStartButton.setVisibility(LiveStatus.isLiving ? View.GONE : View.VISIBLE);
            } else {
                liveTabSelected = false;
                liveStartButton.setVisibility(View.GONE);
            }
            if (position == tabIndex(ARG_TAB_TOOLS)) {
                // Opening the tools tab clears its badge on screen and in preferences, so
                // updateTabBadges in onResume will not show it again.
                toolsRedDot.setVisibility(View.INVISIBLE);
                ToolsPrefs.getInstance(HomeActivity.this).dismissNewBadge();
            }
            if (position == tabIndex(ARG_TAB_PROMOTION)) {
                PromotionStatistics.reportTabShown();
            }
        }

    }

    private View promotionRedDot;
    /**
     * The ad-merging task currently running; each new ads path from the view model cancels and
     * releases it before a new one is made.
     */
    private AddAdsTask adsManager;

    /**
     * ProgressDialogHost callbacks are called by AddAdsTask, which gets this activity as its host.
     * Each one guards against a null view, since the view is only set in setupProgressView.
     */
    @Override
    public void showProgress() {
        if (addAdsProgressView != null) {
            addAdsProgressView.show();
        }
    }

    @Override
    public void hideProgress() {
        if (addAdsProgressView != null) {
            addAdsProgressView.hide();
        }
    }

    @Override
    public void onGenerateStart() {
        // The bar is reset to zero with the generate text, and onGenerateProgress then moves it;
        // the download phase does the same with its own text.
        if (addAdsProgressView != null) {
            addAdsProgressView.setProgress(0);
            addAdsProgressView.setProgressText(R.string.screenrec_generate_video_notice);
        }
    }

    @Override
    public void onGenerateProgress(int progress) {
        if (addAdsProgressView != null) {
            addAdsProgressView.setProgress(progress);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (addAdsProgressView != null) {
            addAdsProgressView.setProgress(progress);
        }
    }

    @Override
    public void onTaskSuccess() {
    }

    @Override
    public void onTaskFailed() {
    }

    @Override
    public void onDownloadStart() {
        if (addAdsProgressView != null) {
            addAdsProgressView.setProgress(0);
            addAdsProgressView.setProgressText(R.string.screenrec_ytb_promotion_materials_download_prompt);
        }
    }

    /**
     * Intent extra key for the tab to open; its value must be one of the tab names below for
     * tabIndex to find a position.
     */
    private static final String ARG_TAB = "key_tab";
    private static final String ARG_TAB_SCREEN_SHOT = "screenShot";
    private static final String ARG_TAB_TOOLS = "tools";
    private static final String ARG_TAB_LIVE_VIDEO = "liveVideos";
    private static final String ARG_TAB_PROMOTION = "promotion";
    private static final String ARG_TAB_SETTINGS = "settings";
    private static final String ARG_TAB_LOCAL_VIDEO = "localVideos";

    private ViewPager viewPager;
    private HomePageRecView recordButton;
    private LiveFeedStartView liveStartButton;
    private HomeActivity.TabPagerAdapter pagerAdapter;
    private Fragment currentFragment;
    private boolean shouldRate;
    private boolean premiumLogged;
    private boolean liveTabEnabled;
    private boolean promotionTabEnabled;

    private View toolsRedDot;
    private View settingsDot;
    private View promotionGuideView;
    private View settingsEntrance;
    /**
     * Set by the batch delete broadcast. While true, the next record visibility broadcast keeps
     * the record button hidden.
     */
    private boolean batchDeleteMode;

    /**
     * Shared progress view for downloading materials and generating the ad video; back press and
     * its cancel button both cancel adsManager while it shows.
     */
    private VideoEditProgressView addAdsProgressView;

    // Position of the given tab in the current tab order, or -1 if it is not shown
    private int tabIndex(String tag) {
        // The base order is tools, local videos, live, screenshot; it mirrors the order in which
        // createTabFragments adds fragments.
        if (null == tabNames) {
            tabNames = new ArrayList<>();
            tabNames.add(ARG_TAB_TOOLS);
            tabNames.add(ARG_TAB_LOCAL_VIDEO);
            tabNames.add(ARG_TAB_LIVE_VIDEO);
            tabNames.add(ARG_TAB_SCREEN_SHOT);
        }
        // Live goes back in at index 2 so it sits after local videos again. For example, with live
        // on and promotion off, the positions are tools 0, localVideos 1, liveVideos 2, screenShot
        // 3, settings 4.
        if (liveTabEnabled) {
            if (!tabNames.contains(ARG_TAB_LIVE_VIDEO)) {
                tabNames.add(2, ARG_TAB_LIVE_VIDEO);
            }
        } else {
            tabNames.remove(ARG_TAB_LIVE_VIDEO);
        }
        // The last tab is either promotion or settings, matching the fragment list. indexOf
        // returns the first match, so the tab keeps the position right after the screenshot tab.
        if (promotionTabEnabled) {
            tabNames.add(ARG_TAB_PROMOTION);
        } else {
            tabNames.add(ARG_TAB_SETTINGS);
        }
        // A null or unknown tag gives -1, because the list never holds null.
        return tabNames.indexOf(tag);
    }

    /**
     * Opens the home screen on a named tab. SINGLE_TOP with CLEAR_TOP brings back an existing
     * instance, which then receives the tab through onNewIntent and handleIntent.
     */
    public static void startWithTab(Context context, String tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ARG_TAB, tab);
        // When ScreenUtils says a direct start is not allowed from here, the intent is sent
        // through an immutable PendingIntent instead. Request code 2 with FLAG_UPDATE_CURRENT
        // reuses a matching pending intent and replaces its extras with this tab.
        if (ScreenUtils.canStartActivityDirectly()) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cutout mode goes into the window attributes before the content view is set.
        setupDisplayCutout();

        setContentView(R.layout.screenrec_home_activity);

        // Both flags must be set before setupTabs, since createTabFragments and tabIndex read them
        // to decide which tabs exist and where.
        liveTabEnabled = AccountUtils.isSupported(this)
                && LiveFeatureConfig.get(this).isLiveEnabled();
        promotionTabEnabled = PromotionConfig.getInstance(this).isPromotionEnabled();
        setupTabs();
        // The progress view is bound before observeViewModels can start an AddAdsTask that reports
        // into it.
        setupProgressView();
        startBillingSetup();
        // handleIntent runs after setupTabs, because it needs viewPager and recordButton to be
        // non-null to act.
        handleIntent(getIntent());

        registerReceiver();
        SceneAdLoader.preload(getApplicationContext(), "SCENE_GUIDE");
        checkWelcomeAndPrompts();
        syncPurchasedItems();
        observeViewModels();

        HomeInitializer.init();
        AdEligibility.refresh();

        IabActivity.startIfNotSubs(this, "home", "");
    }

    @Override
    protected void onBillingSetupSuccess() {
        queryInventory();
    }

    @Override
    protected void onQueryInventoryFinished(int result, BillingInventory inv) {
        // The subscription check runs off the UI thread, and only the view refresh is posted back
        // to it.
        ThreadUtils.runInBackground(() -> {
            AppLog.info("BillingQuitBaseActivity", "Query inventory finished.");
            // Any nonzero result is treated as failure and premium is left unchanged.
            if (result != 0) {
                AppLog.error("BillingQuitBaseActivity", "Failed to query inventory: " + result);
                return;
            }
            AppLog.info("BillingQuitBaseActivity", "Query inventory was successful.");

            boolean isPremium = SubscriptionChecker.hasActiveSubscription(inv, HomeActivity.this);
            // When the premium status flips, premiumLogged is reset so refreshPremiumEntrance
            // reports a new entrance show carrying the new status.
            if (premium != isPremium) {
                premiumLogged = false;
            }
            premium = isPremium;
            ThreadUtils.runOnUiThread(() -> refreshPremiumEntrance());
        });
    }

    @Override
    protected void onPurchaseFinished(int result, BillingPurchase purchase) {
    }

    @Override
    protected void onBillingSetupFailed() {
        // If billing cannot be set up, the user is treated as non-premium, both in memory and in
        // stored status, and premium features are turned off.
        premium = false;
        PremiumStatus.get(this).setPremium(false);
        PremiumFeatures.disable(this);
        refreshPremiumEntrance();
    }

    @Override
    protected boolean shouldShowQuitDialog() {
        return false;
    }

    @Override
    protected String getBillingSource() {
        return "subscription";
    }

    private void refreshPremiumEntrance() {
        // This is also called from a posted UI-thread task after the inventory query, when the
        // activity may already be finishing.
        if (!isActivityAlive(this)) {
            return;
        }

        ImageView iconView = findViewById(R.id.screenrec_premium_entrance);
        ImageView vip = findViewById(R.id.screenrec_premium_vip);

        // The entrance shows only when subscriptions are offered. Premium users get static VIP
        // images, while others get an animated GIF loaded by Glide and an empty VIP image
        // (resource 0).
        if (AdEligibility.isSubscriptionAvailable()) {
            iconView.setVisibility(View.VISIBLE);
            vip.setVisibility(View.VISIBLE);
            if (premium) {
                vip.setImageResource(R.drawable.screenrec_subscription_vip_logo);
                iconView.setImageResource(R.drawable.screenrec_premium_entrance_icon);
            } else {
                vip.setImageResource(0);
                Glide.with(this).asGif().dontTransform().format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).load(R.drawable.screenrec_premium_entrance_animation_home).into(iconView);
            }

            // The listener reads premium at click time, so the report carries the status current
            // when the user taps.
            iconView.setOnClickListener(view -> {
                PremiumReporter.reportEntranceClick("home", premium);
                PremiumSubActivity.start(HomeActivity.this, "home");
            });
            // premiumLogged limits the show report to once per premium status, not once per
            // refresh.
            if (!premiumLogged) {
                premiumLogged = true;
                PremiumReporter.reportEntranceShow("home", premium);
            }
        } else {
            iconView.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);
        }
    }

    private void setupDisplayCutout() {
        // Runs only on API 28 and above, and only while no notch height is stored (0), so the
        // measurement usually happens once.
        if (Build.VERSION.SDK_INT >= 28 && PermissionPrefs.get(this).getNotchHeight() == 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
            // The measurement is posted to the decor view so it runs after layout, when the cutout
            // insets can be read. A measured height of 0 leaves the check open for the next
            // launch.
            getWindow().getDecorView().post(() -> {
                int top = NotchUtils.getNotchHeight(getWindow().getDecorView());
                PermissionPrefs.get(this).setNotchHeight(top);
            });
        }
    }

    private void observeViewModels() {
        // Each non-empty path starts a new AddAdsTask; an empty or null path is ignored, and any
        // running task is cancelled and released first.
        ViewModelProviders.of(this).get(AddAdsViewModel.class).getAdsPath().observe(this, bgcPath -> {
            if (TextUtils.isEmpty(bgcPath)) {
                return;
            }
            if (adsManager != null) {
                adsManager.cancel();
                adsManager.release();
            }
            adsManager = new AddAdsTask(HomeActivity.this, HomeActivity.this);
            adsManager.start(bgcPath);
        });

        // Either dot view may be null, depending on which branch in setupTabs ran, so each
        // observer checks before touching its view.
        ViewModelProviders.of(this).get(HomeViewModel.class).getRedDotVisible().observe(this, needRed -> {
            if (needRed != null && settingsDot != null) {
                settingsDot.setVisibility(needRed ? View.VISIBLE : View.GONE);
            }
        });

        ViewModelProviders.of(this).get(SettingViewModel.class).getRedDotVisible().observe(this, needRed -> {
            if (needRed != null && promotionRedDot != null) {
                promotionRedDot.setVisibility(needRed ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setupProgressView() {
        addAdsProgressView = findViewById(R.id.screenrec_home_add_ads_progress_view);
        addAdsProgressView.setProgressText("");
        // Cancelling here only stops the task; the task itself is released when the next one
        // replaces it or in onDestroy.
        addAdsProgressView.setOnCancelClickListener(v -> {
            if (adsManager != null) {
                adsManager.cancel();
            }
        });
    }

    public void checkWelcomeAndPrompts() {
        // On the first launch only the welcome screen is shown, and it is marked as shown right
        // away. Later launches go through the permission steps instead.
        boolean showPermission = PermissionPrefs.get(this).shouldShowWelcome();
        if (showPermission) {
            WelcomeActivity.start(this);
            PermissionPrefs.get(this).setWelcomeShown();
        } else {
            if (PermissionGuide.isPending()) {
                PermissionGuide.show(this, true);
            }

            PermissionRequester permissionHelper = PermissionRequester.get(this);
            // Request 1 is made only when a permission is missing. A grant from either the system
            // dialog or the settings page calls refreshSystemState. When nothing is missing, the
            // record guidance flag is set and the home guide is launched.
            if (permissionHelper.requestIfNeeded(getApplicationContext(), 1, true)) {
                permissionHelper.setCallback(new PermissionRequester.Callback() {
                    @Override
                    public void onRequestResult(boolean result) {
                        if (result) {
                            refreshSystemState();
                        }
                    }

                    @Override
                    public void onSettingsResult(boolean result) {
                        if (result) {
                            refreshSystemState();
                        }
                    }
                });
            } else {
                showRecGuidance();
                HomeGuideLauncher.launch(this);
            }
        }
    }

    private void syncPurchasedItems() {
        // Compares the product ids from PromotionAdManager with the list stored in
        // PromotionConfig, and raises the new-product flags and dot when any incoming id is new.
        PromotionAdManager.getInstance().getProductIds().observe(this, productIds -> {
            if (productIds == null || productIds.isEmpty()) {
                return;
            }

            // The stored list is read and written on a background thread.
            ThreadUtils.runInBackground(() -> {
                String productIdsLocalStr = PromotionConfig.getInstance(HomeActivity.this).getProductIds();
                // With no stored list (first sync), every incoming product counts as new, and the
                // list is saved in Arrays.toString form.
                if (TextUtils.isEmpty(productIdsLocalStr)) {
                    PromotionConfig.getInstance(HomeActivity.this).setHasNewProducts(true);
                    PromotionConfig.getInstance(HomeActivity.this).setShowProductDot(true);
                    PromotionConfig.getInstance(HomeActivity.this).setProductIds(Arrays.toString(productIds.toArray()));
                    ProductUpdateNotifier.getInstance().setHasUpdate(true);
                    return;
                }

                try {
                    // Parses the Arrays.toString form back into ids by stripping the brackets and
                    // spaces and splitting on commas. For example, "[p1, p2]" becomes "p1, p2",
                    // then "p1,p2", then [p1, p2].
                    List<String> productIdsLocal = Arrays.asList(productIdsLocalStr.substring(1, productIdsLocalStr.length() - 1).replace(" ", "").split(","));
                    // Only incoming ids are checked, so a product that was removed does not count
                    // as an update. The first new id saves the full incoming list and stops the
                    // loop.
                    for (String id : productIds) {
                        if (!productIdsLocal.contains(id)) {
                            PromotionConfig.getInstance(HomeActivity.this).setHasNewProducts(true);
                            PromotionConfig.getInstance(HomeActivity.this).setShowProductDot(true);
                            PromotionConfig.getInstance(HomeActivity.this).setProductIds(Arrays.toString(productIds.toArray()));
                            ProductUpdateNotifier.getInstance().setHasUpdate(true);
                            break;
                        }
                    }
                } catch (Exception e) {}
            });

        });
    }

    private void showRecGuidance() {
        // Only records that the guidance was shown; sendGuidanceBroadcast reads the same flag to
        // decide whether to broadcast.
        if (!PermissionPrefs.get(this).isRecGuidanceShown()) {
            PermissionPrefs.get(this).setRecGuidanceShown();
        }
    }

    private void refreshSystemState() {
        PermissionGuide.onPermissionGranted(getApplicationContext());
    }

    /**
     * These actions come through LocalBroadcastManager, so only broadcasts sent inside this app
     * reach homeReceiver; it is unregistered in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivilin.screen.recorder.action.change_home_tab");
        filter.addAction("action_share_video_to_ytb");
        filter.addAction("com.brivilin.screen.recorder.action.trigger_rate");
        filter.addAction("com.brivilin.rec.homepage.rec");
        filter.addAction("com.brivilin.rec.homepage.recbtn.guidance");
        filter.addAction("com.brivilin.rec.batch.delete.mode");
        filter.addAction("com.brivilin.rec.homepage.recbtn.guidance");
        filter.addAction("com.brivilin.rec.notification.guide.heads.up");
        filter.addAction("com.brivilin.rec.living");
        filter.addAction("action_share_promoted_video_to_ytb");
        LocalBroadcastManager.getInstance(this).registerReceiver(homeReceiver, filter);
    }

    /**
     * Handles tab switches, rate and share triggers, record button visibility and guidance, batch
     * delete mode, live state and promoted shares. The share triggers only set pending flags,
     * which onResume's popup queue consumes.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("com.brivilin.screen.recorder.action.change_home_tab", action)) {
                String tab = intent.getStringExtra(ARG_TAB);
                // An unknown or missing tab gives -1, and the current page is kept.
                int idx = tabIndex(tab);
                if (idx != -1 && viewPager != null) {
                    viewPager.setCurrentItem(idx);
                }
            } else if (TextUtils.equals("com.brivilin.screen.recorder.action.trigger_rate", action)) {
                String reason = intent.getStringExtra("reason");
                // Only the "resultShare" reason arms the after-record rate prompt. tryRate clears
                // it the next time it runs, whether or not the prompt shows.
                if (TextUtils.equals(reason, "resultShare")) {
                    shouldRate = true;
                }
            } else if (TextUtils.equals("com.brivilin.rec.homepage.rec", action)) {
                // Sent by onPageSelected. The button shows only when the preference allows it, the
                // local videos tab asked for it, and batch delete mode is off.
                boolean shouldShowRecordBtnGuide = PermissionPrefs.get(context).isHomeRecButtonEnabled();
                boolean shouldShowRecordBtnVisibility = intent.getBooleanExtra("rec_visible", false);
                if (shouldShowRecordBtnGuide && shouldShowRecordBtnVisibility && !batchDeleteMode) {
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    recordButton.setVisibility(View.GONE);
                }

            } else if (TextUtils.equals("com.brivilin.rec.homepage.recbtn.guidance", action)) {
                // Comes from sendGuidanceBroadcast. The guide is shown and the flag is stored, so
                // the broadcast is not sent again.
                recordButton.showGuide();
                PermissionPrefs.get(context).setRecGuidanceShown();
            } else if (TextUtils.equals("com.brivilin.rec.batch.delete.mode", action)) {
                // Only stored here; the button's visibility changes on the next record visibility
                // broadcast.
                batchDeleteMode = intent.getBooleanExtra("batchDeleteMode", false);
            } else if (TextUtils.equals("com.brivilin.rec.homepage.recbtn.guidance", action)) {
                showRecGuidance();
            } else if (TextUtils.equals("com.brivilin.rec.notification.guide.heads.up", action)) {
                HeadsUpGuide.show(HomeActivity.this);
            } else if (TextUtils.equals("com.brivilin.rec.living", action)) {
                boolean isLiveStarted = intent.getBooleanExtra("isLiveStart", false);
                // A started stream hides the start button. An ended stream brings it back only
                // while the live tab is selected.
                if (isLiveStarted) {
                    if (liveStartButton.getVisibility() == View.VISIBLE) {
                        liveStartButton.setVisibility(View.GONE);
                    }
                } else if (liveTabSelected && liveStartButton.getVisibility() != View.VISIBLE) {
                    liveStartButton.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(action, "action_share_promoted_video_to_ytb")) {
                if (PromotionConfig.getInstance(context).isPromotedShareEnabled()) {
                    String path = intent.getStringExtra("path");
                    long adSetId = intent.getLongExtra("ad_set_id", 0);
                    long[] adIds = intent.getLongArrayExtra("ad_id");
                    // The share is dropped unless it has a non-empty path, a nonzero ad set id and
                    // an ad id array. A valid share is kept for tryPromotedShare in onResume.
                    if (TextUtils.isEmpty(path) || adSetId == 0 || adIds == null) {
                        return;
                    }
                    pendingPromotedPath = path;
                    pendingAdSetId = adSetId;
                    pendingAdIds = adIds;
                    pendingPromotedShare = true;
                }
            }
            // Checked apart from the chain above and only sets a flag, which tryShareGuide clears
            // when it runs.
            if (TextUtils.equals(action, "action_share_video_to_ytb")) {
                pendingYtbShare = true;
            }
        }
    };

    /**
     * Pending-share fields are filled by homeReceiver and read by the onResume popup callbacks,
     * all on the main thread.
     */
    private boolean pendingPromotedShare = false;
    private boolean liveTabSelected = false;
    private String pendingPromotedPath;
    private long pendingAdSetId;
    private long[] pendingAdIds;
    private boolean pendingYtbShare = false;

    private void handleIntent(Intent intent) {
        // Called from onCreate and onNewIntent. With no tab extra, tabIndex returns -1 and the
        // page stays where it is.
        if (intent != null && viewPager != null) {
            String tab = intent.getStringExtra(ARG_TAB);
            int idx = tabIndex(tab);
            if (idx >= 0) {
                viewPager.setCurrentItem(idx);
            }

            boolean shouldShowRecordBtnGuide = PermissionPrefs.get(this).isHomeRecButtonEnabled();

            // Unlike the broadcast path, the record button shows only when the intent names the
            // local videos tab; any other intent hides it, including one with no tab.
            if (shouldShowRecordBtnGuide && ARG_TAB_LOCAL_VIDEO.equals(tab)) {
                recordButton.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
            }
        }
    }

    private void setupTabs() {
        // Outside the overseas setup, the Group gathers the premium entrance, title, VIP mark,
        // settings entrance and settings dot, and hides them together.
        if (!AccountUtils.isOverseas(this)) {
            Group group = findViewById(R.id.screenrec_oversea_title_layout);
            group.setReferencedIds(new int[]{
                    R.id.screenrec_premium_entrance_bg,
                    R.id.screenrec_premium_entrance,
                    R.id.screenrec_app_title,
                    R.id.screenrec_premium_vip,
                    R.id.screenrec_settings_entrance,
                    R.id.screenrec_settings_dot});
            group.setVisibility(View.GONE);

        }

        settingsEntrance = findViewById(R.id.screenrec_settings_entrance);
        viewPager = findViewById(R.id.screenrec_view_pager);
        RecorderTabLayout tabLayout = findViewById(R.id.screenrec_home_tab_bar);
        List<BaseFragment> fragments = createTabFragments(liveTabEnabled, promotionTabEnabled);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        // A limit of 5 keeps up to six pages alive, so all tabs (at most five) stay created while
        // the user swipes.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex(ARG_TAB_LOCAL_VIDEO));
        if (tab != null) {
            tab.setIcon(R.drawable.screenrec_local_video_icon_selector);
        }

        tab = tabLayout.getTabAt(tabIndex(ARG_TAB_SCREEN_SHOT));
        if (tab != null) {
            tab.setIcon(R.drawable.screenrec_picture_list_icon_selector);
        }

        tab = tabLayout.getTabAt(tabIndex(ARG_TAB_LIVE_VIDEO));
        if (tab != null) {
            tab.setIcon(R.drawable.screenrec_live_feed_selector);
        }

        // The tools tab is always at position 0, so toolsRedDot is always bound; updateTabBadges
        // uses it without a null check.
        tab = tabLayout.getTabAt(tabIndex(ARG_TAB_TOOLS));
        if (tab != null) {
            tab.setCustomView(R.layout.screenrec_home_tab_item);
            ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.icon);
            icon.setImageResource(R.drawable.screenrec_picture_tools_icon_selector);
            toolsRedDot = tab.getCustomView().findViewById(R.id.screenrec_small_red_dot);
        }

        // With promotion on, settings moves to an entrance in the title bar and its dot comes from
        // the layout. The promotion tab gets the tab red dot, which SettingViewModel drives.
        if (promotionTabEnabled) {
            settingsDot = findViewById(R.id.screenrec_settings_dot);
            settingsEntrance.setVisibility(View.VISIBLE);
            settingsEntrance.setOnClickListener(view -> SettingsActivity.start(HomeActivity.this));

            tab = tabLayout.getTabAt(tabIndex(ARG_TAB_PROMOTION));
            if (tab != null) {
                tab.setCustomView(R.layout.screenrec_home_tab_item);
                ImageView icon = tab.getCustomView().findViewById(R.id.icon);
                icon.setImageResource(R.drawable.screenrec_home_tab_promotion_selector);
                promotionRedDot = tab.getCustomView().findViewById(R.id.screenrec_small_red_dot);
                View view = tab.getCustomView();
                // The bubble is delayed 500 ms so the custom tab view is laid out before it serves
                // as the anchor.
                ThreadUtils.postDelayed(() -> showPromotionBubble(view), 500);
            }
        } else {
            settingsEntrance.setVisibility(View.GONE);
            // With promotion off, settings is a tab and its dot lives in the tab's custom view.
            tab = tabLayout.getTabAt(tabIndex(ARG_TAB_SETTINGS));
            if (tab != null) {
                tab.setCustomView(R.layout.screenrec_home_tab_item);
                settingsDot = tab.getCustomView().findViewById(R.id.screenrec_small_red_dot);
            }
        }
        recordButton = findViewById(R.id.screenrec_home_recorder_button);
        liveStartButton = findViewById(R.id.screenrec_live_feed_start_button);
        liveStartButton.setOnClickListener(v -> LiveLoginLauncher.choose(HomeActivity.this));
        adjustTitleMargins();
        refreshPremiumEntrance();
    }

    private void adjustTitleMargins() {
        // Half of one tab's width, from integer division. For example, a 1080 px screen with 5
        // tabs gives 1080 / 5 / 2 = 108, and with a 48 px menu size each margin is 108 - 24 = 84.
        // That centers the settings entrance over the last tab and the premium entrance over the
        // first.
        int tabSelectorWidth = ScreenUtils.getScreenWidth(this) / pagerAdapter.getCount() / 2;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) settingsEntrance.getLayoutParams();
        layoutParams.rightMargin = tabSelectorWidth
                - getResources().getDimensionPixelSize(R.dimen.screenrec_home_title_menu_size) / 2;
        settingsEntrance.setLayoutParams(layoutParams);

        View premiumEntrance = findViewById(R.id.screenrec_premium_entrance);
        layoutParams = (ConstraintLayout.LayoutParams) premiumEntrance.getLayoutParams();
        layoutParams.leftMargin = tabSelectorWidth
                - getResources().getDimensionPixelSize(R.dimen.screenrec_home_title_menu_size) / 2;
        premiumEntrance.setLayoutParams(layoutParams);

    }

    private void showPromotionBubble(View v) {
        // The bubble shows at most once, and never when AppStoreHelper reports the store as
        // unavailable.
        if (PromotionConfig.getInstance(this).isBubbleGuideShown() || !AppStoreHelper.isAvailable(getApplicationContext())) {
            return;
        }
        GuideBuilder builder = new GuideBuilder(this);
        GuideBuilder.Item.Builder guideItem = new GuideBuilder.Item.Builder();
        guideItem.setText(getResources().getString(R.string.screenrec_promotion_bubble_entry_guide))
                .setGravity(Gravity.BOTTOM)
                .setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.screenrec_guide_view_max_width))
                .setAnchor(v);
        builder.addItem(guideItem.build());
        builder.show();
        PromotionConfig.getInstance(this).setBubbleGuideShown();
    }

    /**
     * The order here must match tabIndex's name list: tools, local videos, optional live,
     * screenshot, then promotion or settings.
     */
    private List<BaseFragment> createTabFragments(boolean hasLiveTab, boolean hasPromotionTab) {
        List<BaseFragment> tabs = new ArrayList<>();
        tabs.add(ToolsFragment.newInstance());
        tabs.add(LocalVideosFragment.newInstance());
        if (hasLiveTab) {
            tabs.add(LiveVideosFragment.newInstance());
        }
        tabs.add(ScreenshotFragment.newInstance());
        if (hasPromotionTab) {
            tabs.add(ReceiveAdDetailFragment.newInstance());
        } else {
            tabs.add(SettingsFragment.newInstance());
        }
        return tabs;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are refreshed on every resume, so changes made on other screens show up when the
        // user returns.
        updateTabBadges();

        // Each callback returns whether it showed its popup.
        HomePopups.Queue.show(new HomePopups.Queue.Callback() {
            @Override
            public boolean tryPromotionGuide() {
                if (PromotionConfig.getInstance(HomeActivity.this).shouldShowPromotionGuide()) {
                    showPromotionGuide();
                    // Guide step 2 is stored once the guide is shown, so shouldShowPromotionGuide
                    // can tell the step was reached.
                    PromotionConfig.getInstance(HomeActivity.this).setPromotionGuideStep(2);
                    return true;
                }
                return false;
            }

            @Override
            public boolean tryPromotedShare() {
                if (pendingPromotedShare && PromotionConfig.getInstance(HomeActivity.this).isPromotedShareEnabled()) {
                    showPromotionDialog(pendingPromotedPath, pendingAdSetId, pendingAdIds);
                    // Turning the config off blocks later promoted-share popups;
                    // pendingPromotedShare itself stays set.
                    PromotionConfig.getInstance(HomeActivity.this).setPromotedShareEnabled(false);
                    return true;
                }
                return false;
            }

            @Override
            public boolean tryRate() {
                // shouldRate is cleared before the check, so one share result triggers at most one
                // after-record attempt.
                int type = shouldRate ? RateGuide.TYPE_AFTER_RECORD : RateGuide.TYPE_VISIT;
                shouldRate = false;
                return RateGuide.showIfNeeded(HomeActivity.this, type);
            }

            @Override
            public boolean tryShareGuide() {
                if (pendingYtbShare) {
                    pendingYtbShare = false;
                    return YoutubeShareGuide.showIfNeeded(HomeActivity.this);
                } else {
                    return false;
                }
            }
        });

        // While subscriptions are offered, each resume refreshes the inventory. Billing setup is
        // restarted only when it is not ready and no connection is in progress.
        if (AdEligibility.isSubscriptionAvailable()) {
            if (isBillingReady()) {
                queryInventory();
            } else if (!billingConnecting) {
                startBillingSetup();
            }
        }
    }

    private void showPromotionGuide() {
        // A ViewStub can only be inflated once, so the inflated view is kept and shown again on
        // later calls; back press hides it.
        if (promotionGuideView == null) {
            ViewStub guideStub = findViewById(R.id.screenrec_promotion_guide_view);
            promotionGuideView = guideStub.inflate();
        }
        promotionGuideView.setVisibility(View.VISIBLE);
    }

    private void updateTabBadges() {
        toolsRedDot.setVisibility(ToolsPrefs.getInstance(this).shouldShowNewBadge() ? View.VISIBLE : View.INVISIBLE);

        if (promotionTabEnabled) {
            // The count is computed after a 500 ms delay on each resume, and any value above zero
            // turns the settings dot on through SettingsDotNotifier.
            ThreadUtils.postDelayed(() -> {
                int badgeCount = countPendingBadges();
                SettingsDotNotifier.getInstance().setShowDot(badgeCount > 0);
            }, 500);
        }
    }

    // guideCount counts the guides on offer (at most three are looked at), count the ones still marked
    private int countPendingBadges() {
        int guideCount = 0;
        int count = 0;

        // Each guide adds to count only when its condition holds and its own "new" or "shown" flag
        // still marks it as unseen. For example, a user who is not signed in, with the account
        // guide still new, and with notifications off but that guide already seen, gets guideCount
        // 2 and count 1.
        boolean guideSignIn = !YoutubeAccountManager.getInstance().isSignedIn(this);
        boolean guideAccelerate = guideSignIn && SettingsGuidePrefs.get(this).isAccountGuideNew();
        guideCount += guideSignIn ? 1 : 0;
        count += guideAccelerate ? 1 : 0;
        if (guideCount >= 3) {
            return count;
        }

        boolean guideLiveStreaming = !NotificationManagerCompat.from(this).areNotificationsEnabled();
        boolean guideLiveOverLayMode = guideLiveStreaming && SettingsGuidePrefs.get(this).isNotificationGuideNew();
        guideCount += guideLiveStreaming ? 1 : 0;
        count += guideLiveOverLayMode ? 1 : 0;
        if (guideCount >= 3) {
            return count;
        }

        boolean guideNotificationReading = RecorderNotificationListenerService.Access.isSupported(this)
                && !RecorderNotificationListenerService.Access.isEnabled(this);
        boolean guideNotificationReplying = guideNotificationReading
                && !PermissionPrefs.get(this).isNotificationGuideShown();
        guideCount += guideNotificationReading ? 1 : 0;
        count += guideNotificationReplying ? 1 : 0;
        if (guideCount >= 3) {
            return count;
        }

        // The game boost guide is counted last, with no running-total check after it.
        boolean guideGameBoost = GameBoostUtils.isSupported(this)
                && !GameBoostUtils.isEnabled(this);
        boolean guideGameCenter = guideGameBoost
                && !PermissionPrefs.get(this).isGameBoostGuideShown();
        count += guideGameCenter ? 1 : 0;
        return count;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: leave local video select mode, hide the promotion guide,
        // cancel a running ad task, and only then use the default behaviour.
        if (currentFragment instanceof LocalVideosFragment) {
            final LocalVideosFragment screenshotFragment = (LocalVideosFragment) currentFragment;
            if (screenshotFragment.isInSelectMode()) {
                screenshotFragment.exitSelectMode();
                return;
            }
        }

        if (promotionGuideView != null && promotionGuideView.getVisibility() == View.VISIBLE) {
            promotionGuideView.setVisibility(View.GONE);
        } else if (addAdsProgressView != null && addAdsProgressView.isShowing() && adsManager != null) {
            adsManager.cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and page listener registered in setup are removed, and held helpers are
        // released, before the base class tears down.
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(homeReceiver);
        PurchaseHelper.release(getApplicationContext());
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerAdapter);
        }
        if (recordButton != null) {
            recordButton.release();
        }
        if (adsManager != null) {
            adsManager.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes map to picker flows: 3 opens the first picked video in the share dialog, 2
        // sends all picked picture paths to composition, 1 opens the first picture and reports a
        // tool click, and 5 converts the first video to a GIF.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                if (data != null) {
                    ArrayList<? extends MediaItem> selectedVideoMedias = data.getParcelableArrayListExtra("SELECTED_MEDIAS");
                    if (selectedVideoMedias != null && selectedVideoMedias.size() > 0) {
                        ShareDialogHelper.openVideo(this, selectedVideoMedias.get(0).getPath(), 0);
                    }
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    ArrayList<? extends MediaItem> selectedPicMedias = data.getParcelableArrayListExtra("SELECTED_MEDIAS");
                    if (selectedPicMedias != null && selectedPicMedias.size() > 0) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (MediaItem m : selectedPicMedias) {
                            paths.add(m.getPath());
                        }
                        PictureCompositionActivity.start(this, paths, null);
                    }
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    ArrayList<? extends MediaItem> selected = data.getParcelableArrayListExtra("SELECTED_MEDIAS");
                    if (selected != null && selected.size() > 0) {
                        ShareDialogHelper.openPicture(this, selected.get(0).getPath(), "tool");
                        RecordReporter.reportToolClick("home_page_tools");
                    }
                }
            } else if (requestCode == 5) {
                if (data != null) {
                    ArrayList<? extends MediaItem> selected = data.getParcelableArrayListExtra("SELECTED_MEDIAS");
                    if (selected != null && selected.size() > 0) {
                        GifConvertActivity.start(this, selected.get(0).getPath());
                    }
                }
            }
        }
        // Every attached fragment also receives the result, whatever its code, so fragments can
        // handle requests they started through this activity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public String getPageName() {
        return "HomeActivity";
    }

    /**
     * Does nothing once guidance has been recorded; otherwise homeReceiver shows the record button
     * guide and stores the flag.
     */
    public static void sendGuidanceBroadcast(Context context) {
        if (PermissionPrefs.get(context).isRecGuidanceShown()) {
            return;
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.brivilin.rec.homepage.recbtn.guidance"));
    }

    private void showPromotionDialog(String path, long adSetId, long[] adIds) {
        // Dialog type 3. Its button starts the upload of the pending promoted video, reports the
        // click and closes the dialog without waiting for the upload.
        PromotionGuideDialog dialog = new PromotionGuideDialog(this, 3, (d, which) -> {
            PromotionUploader uploader = new PromotionUploader(this);
            uploader.setUploadListener(success -> {
                // Only a successful upload by a logged-in user opens the promotion video list,
                // followed 300 ms later by the my-video guide.
                if (success && LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
                    MyPromotionVideoActivity.start(HomeActivity.this);
                    ThreadUtils.postDelayed(() -> showPendingDialog(), 300);
                }
            });
            uploader.upload(path, adSetId, adIds);
            PromotionShareReporter.reportClick("guide_btn");
            d.dismiss();
        });
        dialog.show();
        PromotionShareReporter.reportShow();
    }

    private void showPendingDialog() {
        if (PromotionConfig.getInstance(this).shouldShowMyVideoGuide()) {
            // Dialog type 4 is built with the application context. Its button clears the my-video
            // guide flag, so the guide shows until it is dismissed this way.
            PromotionGuideDialog dialog = new PromotionGuideDialog(getApplicationContext(), 4, (d, which) -> {
                d.dismiss();
                PromotionConfig.getInstance(HomeActivity.this).setShowMyVideoGuide(false);
            });
            dialog.show();
        }
    }

}
