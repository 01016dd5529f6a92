/*
 * Shows the active RTMP server and lets the user start a live stream to it, with buttons for
 * settings, premium purchase and closing. Each emission of ServerManagerViewModel's server list
 * picks the active server, fills the name, address and optional password views, and hands the
 * server to the RTMP helper; if no server is active, it opens the server editor instead. Live
 * state changes from LiveStateRegistry are written into RtmpLiveCreateViewModel's start-enabled
 * and loading LiveData, whose observers toggle the buttons and the lazily created progress bar.
 * Listeners registered on LiveManager in onCreate are removed in onDestroy. A successful stream
 * start finishes the activity, and start or connect failures open the error screen.
 */
package com.brivilin.screen.recorder.main.live.platforms.rtmp.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivilin.recorder.ActivityUtils;
import com.brivilin.recorder.AdEligibility;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.BillingInventory;
import com.brivilin.recorder.BillingPurchase;
import com.brivilin.recorder.ComponentRegistry;
import com.bumptech.glide.Glide;
import com.brivilin.recorder.LiveErrorHandler;
import com.brivilin.recorder.LiveManager;
import com.brivilin.recorder.LiveStateRegistry;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.LiveStream;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.PremiumFeatures;
import com.brivilin.recorder.PremiumReporter;
import com.brivilin.recorder.PremiumStatus;
import com.brivilin.recorder.SubscriptionChecker;
import com.brivilin.recorder.RtmpHelper;
import com.brivilin.recorder.ServerConfig;
import com.brivilin.recorder.StatsTracker;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.module.subscription.PremiumSubActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.RtmpLiveCreateViewModel;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.ServerManagerViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

public class RTMPLiveCreateActivity extends LiveBaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and also returned as the page name.
     */
    private static final String TAG = "RTMPLiveCreateActivity";

    private ImageView purchaseView;
    private TextView nameView;
    private TextView serverAddrView;
    private TextView cipherView;
    private View startView;
    private View settingsView;
    private View closeView;

    private ServerManagerViewModel serverManager;
    private RtmpLiveCreateViewModel createViewModel;
    private ServerConfig selectedServer;
    private RtmpHelper rtmpHelper;
    private LiveManager liveManager;

    /**
     * Makes the entrance-show report go out once per premium state; it is cleared when a later
     * inventory query flips isPremium.
     */
    private boolean premiumNotified;

    /**
     * Stays null until showLoadingBar first runs, so the loading observer has nothing to show or
     * hide before the first start attempt.
     */
    private ProgressBar loadingBar;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RTMPLiveCreateActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.applyStatusBar(this);
        ActivityUtils.applyOrientation(this);
        setContentView(R.layout.screenrec_rtmp_live_create_activity);

        nameView = findViewById(R.id.rtmp_name);
        serverAddrView = findViewById(R.id.rtmp_server_addr_content);
        cipherView = findViewById(R.id.rtmp_stream_cipher_content);
        purchaseView = findViewById(R.id.rtmp_purchase);
        startView = findViewById(R.id.rtmp_start);
        startView.setOnClickListener(this);
        settingsView = findViewById(R.id.rtmp_settings);
        settingsView.setOnClickListener(this);
        closeView = findViewById(R.id.rtmp_close);
        closeView.setOnClickListener(this);

        // When billing setup succeeds, onBillingSetupSuccess runs queryInventory, which ends in
        // onQueryInventoryFinished updating the premium entrance.
        startBillingSetup();

        rtmpHelper = (RtmpHelper) ComponentRegistry.get(ComponentRegistry.LivePlatform.RTMP);
        serverManager = ViewModelProviders.of(this).get(ServerManagerViewModel.class);
        // Runs on every change to the server list, so edits made on other screens are reflected
        // here when this activity is observing again.
        serverManager.getServers().observe(this, serverConfigs -> {
            selectedServer = serverManager.pickActive(serverConfigs);
            // With no active server there is nothing to stream to, so the editor is opened with
            // the "entrance" source.
            if (selectedServer == null) {
                EditServerActivity.start(RTMPLiveCreateActivity.this, "entrance");
            } else {
                nameView.setText(selectedServer.getName());
                serverAddrView.setText(selectedServer.getUrl());
                // An empty or null password hides its title, value and divider line; INVISIBLE
                // keeps their layout space, so the rest of the card does not shift.
                if (TextUtils.isEmpty(selectedServer.getPassword())) {
                    findViewById(R.id.rtmp_stream_cipher_title).setVisibility(View.INVISIBLE);
                    findViewById(R.id.rtmp_stream_cipher_content).setVisibility(View.INVISIBLE);
                    findViewById(R.id.rtmp_item_line2).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.rtmp_stream_cipher_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.rtmp_stream_cipher_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.rtmp_item_line2).setVisibility(View.VISIBLE);
                    cipherView.setText(selectedServer.getPassword());
                }
                // The helper's server id is later used by the stats calls in the publish and error
                // listeners.
                rtmpHelper.useServer(selectedServer);
            }
        });

        createViewModel = ViewModelProviders.of(this).get(RtmpLiveCreateViewModel.class);
        createViewModel.getStartEnabled().observe(this, isEnabled -> {
            // LiveData holds null until a value is first set; that case leaves the buttons as they
            // are.
            if (isEnabled == null) {
                return;
            }
            startView.setEnabled(isEnabled);
            settingsView.setEnabled(isEnabled);
        });
        createViewModel.getLoading().observe(this, loading -> {
            if (loading == null) {
                return;
            }
            if (loadingBar != null) {
                if (loading) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });

        StatsTracker.trackPageShow();

        liveManager = (LiveManager) ComponentRegistry.getLiveManager();
        // These three listeners, together with the LiveStateRegistry observer below, are removed
        // in onDestroy.
        liveManager.addListener(publishListener);
        liveManager.addListener(errorListener);
        liveManager.addListener(noopStateListener);
        LiveStateRegistry.addObserver(liveStateObserver);
    }

    @Override
    protected void onBillingSetupSuccess() {
        queryInventory();
    }

    @Override
    protected void onQueryInventoryFinished(final int errorCode, final BillingInventory inventory) {
        // Check premium status
        ThreadUtils.runInBackground(() -> {
            AppLog.i(TAG, "Query inventory finished.");
            // A non-zero error code leaves isPremium and the entrance unchanged.
            if (errorCode != 0) {
                AppLog.e(TAG, "Failed to query inventory: " + errorCode);
                return;
            }
            AppLog.i(TAG, "Query inventory was successful.");
            boolean isPremium = SubscriptionChecker.hasActiveSubscription(inventory, RTMPLiveCreateActivity.this);
            // For example, going from false to true resets premiumNotified, so the next
            // updatePremiumEntrance reports the entrance again with the new state.
            if (RTMPLiveCreateActivity.this.isPremium != isPremium) {
                premiumNotified = false;
            }
            RTMPLiveCreateActivity.this.isPremium = isPremium;
            ThreadUtils.runOnUiThread(() -> updatePremiumEntrance());
        });
    }

    @Override
    protected void onBillingSetupFailed() {
        // A failed billing setup counts as non-premium; the value is stored in PremiumStatus and
        // premium features are turned off before the entrance is redrawn.
        isPremium = false;
        PremiumStatus.get(this).setPremium(false);
        PremiumFeatures.disable(this);
        updatePremiumEntrance();
    }

    private void updatePremiumEntrance() {
        // Calls can come from posted runnables after the activity has gone, so in that case
        // nothing is touched.
        if (!isActivityAlive(this)) {
            return;
        }
        if (AdEligibility.isPremiumEnabled()) {
            if (isPremium) {
                purchaseView.setImageResource(R.drawable.screenrec_premium_entrance_icon);
            } else {
                // The non-premium icon is loaded through Glide as an ARGB_8888 bitmap, without
                // animation and with full disk caching.
                Glide.with(this)
                        .asBitmap()
                        .dontAnimate()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(R.drawable.screenrec_unsub_entrance_icon)
                        .into(purchaseView);
            }
            // The click listener is set only when the entrance is shown; onClick routes the
            // rtmp_purchase id to the subscription screen.
            purchaseView.setOnClickListener(this);
            purchaseView.setVisibility(View.VISIBLE);
            if (!premiumNotified) {
                premiumNotified = true;
                PremiumReporter.reportEntranceShow("Rtmp", isPremium);
            }
        } else {
            purchaseView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so the premium state is refreshed after returning from the
        // subscription screen. If setup is still connecting, its success callback will run the
        // query, so no second setup is started.
        if (AdEligibility.isPremiumEnabled()) {
            if (isBillingReady()) {
                queryInventory();
            } else if (!billingConnecting) {
                startBillingSetup();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rtmp_close) {
            onBackPressed();
        } else if (id == R.id.rtmp_purchase) {
            PremiumReporter.reportEntranceClick("Rtmp", isPremium);
            PremiumSubActivity.start(this, "Rtmp");
        } else if (id == R.id.rtmp_settings) {
            RTMPLiveSettingActivity.start(this);
        } else if (id == R.id.rtmp_start) {
            // The start action goes to AdEligibility.checkAndRun as a lambda, and that class
            // decides when the lambda runs.
            AdEligibility.checkAndRun(this, () -> {
                StatsTracker.trackStartClick();
                checkNetworkAndStart();
            }, "Rtmp");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (liveManager != null) {
            liveManager.removeListener(errorListener);
            liveManager.removeListener(publishListener);
            liveManager.removeListener(noopStateListener);
        }
        LiveStateRegistry.removeObserver(liveStateObserver);
    }

    @Override
    protected void onPurchaseFinished(int responseCode, BillingPurchase purchaseResult) {
    }

    private void checkNetworkAndStart() {
        // With no network, a toast is shown and nothing starts.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            ToastUtil.showToast(R.string.screenrec_failed_to_stream_live_with_no_network);
            return;
        }
        // On mobile data the user must confirm first. Confirm starts the live stream; cancel only
        // dismisses the dialog and records a cancel stat.
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_MOBILE) {
            showMobileNetworkDialog(this,
                    getString(R.string.screenrec_use_mobile_network_with_live_stream),
                    (dialogInterface, i) -> {
                        startLive();
                        dialogInterface.dismiss();
                    },
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        StatsTracker.trackCancel();
                    });
        } else {
            startLive();
        }
    }

    private void startLive() {
        if (liveManager == null) {
            AppLog.i(TAG, "manager is null");
            return;
        }
        // The bar is created before start so the loading observer has a view to show once the
        // state reaches FETCHING.
        showLoadingBar();
        liveManager.start(this);
    }

    private void showMobileNetworkDialog(Context context, String msg, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Inflated with no parent; the dialog builder receives the view through setView.
        View dialogContainer = LayoutInflater.from(context).inflate(R.layout.screenrec_emoji_dialog_content, null);
        dialogContainer.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ImageView emojiView = dialogContainer.findViewById(R.id.emoji_icon);
        emojiView.setImageResource(R.drawable.screenrec_delete_dialog_icon);
        final TextView content = dialogContainer.findViewById(R.id.emoji_message);
        content.setText(msg);

        AlertDialogBuilder.DialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(context)
                .setView(dialogContainer)
                .setPositiveButton(R.string.screenrec_common_confirm, positive)
                .setNegativeButton(R.string.screenrec_common_cancel, negative)
                .setCancelable(true);

        dialogBuilder.show();
    }

    private void showLoadingBar() {
        // The bar is created once, attached to the container hidden, and afterwards only its
        // visibility changes, driven by the loading LiveData.
        if (loadingBar == null) {
            ProgressBar loadingBar = new ProgressBar(RTMPLiveCreateActivity.this);
            loadingBar.setIndeterminate(true);
            loadingBar.setProgressDrawable(getDrawable(R.drawable.screenrec_create_live_avatar_loading));
            loadingBar.setVisibility(View.GONE);

            // Centered in the parent container
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 0 is ConstraintLayout's parent id, so all four edges are constrained to the
            // container.
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            layoutParams.topToTop = 0;
            layoutParams.bottomToBottom = 0;
            ViewGroup container = findViewById(R.id.container);
            container.addView(loadingBar, layoutParams);

            this.loadingBar = loadingBar;
        }
    }

    @Override
    public void onBackPressed() {
        // While a live start is in progress, back cancels it instead of leaving
        LiveData<Boolean> startLiveEnabled = createViewModel.getStartEnabled();
        // started is true only when start-enabled holds false, which the PREPARED state sets; a
        // null value counts as not started, so back leaves the screen normally.
        boolean started = false;
        if (startLiveEnabled.getValue() != null) {
            started = !startLiveEnabled.getValue();
        }
        if (started) {
            if (liveManager != null) liveManager.cancelLive();
            StatsTracker.trackCancel();
        } else {
            super.onBackPressed();
            // The registry is released only when the screen is actually left, not when back just
            // cancels a start.
            ComponentRegistry.release(this);
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private LiveStream.StateListener noopStateListener = new LiveStream.StateListener() {
        @Override
        public void onStart() {
            //no-op
        }

        @Override
        public void onStop() {
            //no-op
        }
    };

    private LiveManager.Listener errorListener = new LiveManager.Listener() {
        @Override
        public void onStartFailed() {
            // Records an error stat tagged with the current server id, then opens the error screen
            // with the application context; that screen adds FLAG_ACTIVITY_NEW_TASK itself.
            StatsTracker.trackStreamError(rtmpHelper.getServerId(), "info_error");
            RTMPServerStartErrorActivity.start(getApplicationContext());
        }

        @Override
        public void onRetry() {
            // Passes this listener to LiveErrorHandler.
            LiveErrorHandler.handle(this);
        }
    };

    private Observer<LiveStatus.State> liveStateObserver = state -> {
        // Null or STOPPED re-enables the buttons and hides loading, PREPARED disables the buttons,
        // FETCHING shows loading, and any other state leaves the LiveData untouched.
        if (state == null || state == LiveStatus.State.STOPPED) {
            AppLog.i(TAG, "LiveStateListener.onLiveStop()");
            createViewModel.getStartEnabled().setValue(true);
            createViewModel.getLoading().setValue(false);
        } else if (state == LiveStatus.State.PREPARED) {
            AppLog.i(TAG, "LiveStateListener.onPreparing()");
            createViewModel.getStartEnabled().setValue(false);
        } else if (state == LiveStatus.State.FETCHING) {
            AppLog.i(TAG, "LiveStateListener.onFetching()");
            createViewModel.getLoading().setValue(true);
        }
    };

    private LiveStream.PublishListener publishListener = new LiveStream.PublishListener() {
        @Override
        public void onStreamingStart() {
            AppLog.i(TAG, "PublishListener.onStreamingStart()");
            StatsTracker.trackStreamStart(rtmpHelper.getServerId());
            // Once streaming starts this screen is no longer needed, so it finishes; the onDestroy
            // cleanup then removes the listeners.
            finish();
        }

        @Override
        public void onLiveEncodeError(Exception e) {
            AppLog.i(TAG, "PublishListener.onLiveEncodeError():" + e.getMessage());
        }

        @Override
        public void onConnectServerFailed(String error) {
            AppLog.i(TAG, "PublishListener.onConnectServerFailed()");
            // Only the "connect_failed" error opens the error screen; other errors are logged and
            // nothing else happens.
            if (error.equals("connect_failed")) {
                StatsTracker.trackStreamError(rtmpHelper.getServerId(), "info_error");
                RTMPServerStartErrorActivity.start(getApplicationContext());
            }
        }
    };

    @Override
    protected String getPlatformName() {
        return "rtmp";
    }
}
