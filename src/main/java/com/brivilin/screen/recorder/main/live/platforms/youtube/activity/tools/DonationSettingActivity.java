/*
 * Screen for YouTube live donation settings: it shows the stored PayPal account with a masked
 * email, the reward URL with a copy button, two linked switches (accept donations, attach to the
 * live description) and a seek bar for the minimum reward. onCreate reads the stored flags, builds
 * the views and starts two network calls. The donation-range reply, success or failure, is what
 * builds the seek bar. Leaving through the back button or title arrow sends a changed minimum
 * reward, and onStop sends the enable flag when it differs from the last confirmed value. A local
 * broadcast refreshes the account info or closes the screen.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Range;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import com.brivilin.recorder.ApiCallbacks;
import com.brivilin.recorder.ApiClient;
import retrofit2.Response;
import com.brivilin.recorder.AccountResponse;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AnalyticsTracker;
import com.brivilin.recorder.LiveBaseActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.recorder.DonateAvailableResponse;
import com.brivilin.recorder.DonationEnableRequest;
import com.brivilin.recorder.DonationRangeResponse;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.MinRewardRequest;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.PaymentConfig;
import com.brivilin.recorder.PaypalService;
import com.brivilin.recorder.Toaster;
import com.brivilin.screen.recorder.ui.FontTextView;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.screenrecorder.screencapture.videoeditor.R;

public class DonationSettingActivity extends LiveBaseActivity implements View.OnClickListener {
    public static final String TAG = "DonationSettingActivity";

    /**
     * Last enable state known to be on the server: read from the store in onCreate and replaced by
     * the server reply after a successful sync, so onStop only sends a request while the user's
     * choice differs from it.
     */
    private boolean initialDonationEnabled;
    private boolean donationEnabled;
    /**
     * Kept false whenever donations are off; toggleAttachToLive and toggleDonation keep the two
     * flags consistent.
     */
    private boolean attachToLiveDesc;
    private FontTextView paypalEmailView;
    private FontTextView rewardUrlView;
    /**
     * Seek bar bounds in dollars with one decimal, filled from the cached range first and then
     * from the server range.
     */
    private float minAmount;
    private float maxAmount;
    private String rewardUrl;
    private TextView copyButton;
    private RecorderSwitchButton attachToLiveSwitch;
    /**
     * Stays true until the availability reply arrives, so an early tap on the account row passes
     * true to the edit screen.
     */
    private boolean paypalAvailable = true;
    private View loadingView;

    /**
     * Amount in dollars currently chosen on the seek bar, written by the progress listener and by
     * updateSeekBar.
     */
    private float currentAmount;
    /**
     * Stored minimum reward as read in updateSeekBar, before clamping; exitSettings compares it
     * with currentAmount to decide whether to send an update.
     */
    private float savedAmount;

    private View limitedIcon;

    private boolean showLimitedMark;
    private RecorderSwitchButton enableDonationSwitch;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DonationSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this activity
     * exists.
     */
    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh on PayPal account update, leave when it is cleared
            final String action = intent.getAction();

            if ("com.brivilin.recorder.action.PAYPAL_UPDATED".equals(action)) {
                refreshPaypalInfo();
            } else if ("com.brivilin.recorder.action.PAYPAL_CLEARED".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialDonationEnabled = AccountStore.getInstance(this).isDonationEnabled();
        donationEnabled = initialDonationEnabled;
        // A stored "attach" flag is ignored while donations are disabled, so the screen never
        // starts with attach on and donations off.
        attachToLiveDesc = donationEnabled && AccountStore.getInstance(this).isAttachToLiveDesc();

        setContentView(R.layout.screenrec_donation_setting_activity);

        initTitleBar();
        initViews();
        loadDonationData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivilin.recorder.action.PAYPAL_UPDATED");
        filter.addAction("com.brivilin.recorder.action.PAYPAL_CLEARED");

        LocalBroadcastManager.getInstance(this).registerReceiver(paypalReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, not only on exit; after a failed request initialDonationEnabled is
        // unchanged, so the next stop sends the request again.
        if (initialDonationEnabled !=  donationEnabled) {
            syncDonationSetting(donationEnabled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.screenrec_title);
        title.setText(getResources().getString(R.string.donation_info_setting));

        View back = findViewById(R.id.screenrec_back);

        back.setOnClickListener((v) -> {
            exitSettings();
        });
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        copyButton = (TextView) findViewById(R.id.btn_copy);
        paypalEmailView = (FontTextView)findViewById(R.id.paypal_email);
        rewardUrlView = (FontTextView)findViewById(R.id.tv_live_reward_url);

        findViewById(R.id.rl_paypal_account).setOnClickListener(this);
        copyButton.setOnClickListener(this);

        refreshPaypalInfo();

        limitedIcon = findViewById(R.id.limited_icon);

        attachToLiveSwitch = (RecorderSwitchButton)findViewById(R.id.attach_to_live_desc_switch);
        attachToLiveSwitch.setChecked(attachToLiveDesc);
        // Taps go to the row's click listener instead, so a change always goes through the toggle
        // methods and their linked-switch rules.
        attachToLiveSwitch.setClickable(false);
        findViewById(R.id.attach_to_live_desc).setOnClickListener(this);

        enableDonationSwitch = (RecorderSwitchButton)findViewById(R.id.enable_donation_switch);
        enableDonationSwitch.setChecked(donationEnabled);
        enableDonationSwitch.setClickable(false);
        findViewById(R.id.enable_donation).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void updateSeekBar () {
        final TextView current = (TextView) findViewById(R.id.current_value);
        final TextView min = (TextView) findViewById(R.id.min_value);
        final TextView max = (TextView) findViewById(R.id.max_value);
        min.setText("$" + minAmount);
        max.setText("$" + maxAmount);

        SeekBar seekBar = (SeekBar)findViewById(R.id.seekbar);
        // Progress counts tenths of a dollar above the minimum: with a range of $1.0 to $50.0 the
        // maximum is 500 - 10 = 490.
        seekBar.setMax(amountToProgress(maxAmount));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float amount = progressToAmount(progress);
                current.setText("$" + amount);

                currentAmount = amount;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Get current amount setting from account
        savedAmount = ((float) AccountStore.getInstance(this).getMinReward((long) ((int) (minAmount * 100)))) / 100;
        // Pulls a stored value outside the current range to the nearest bound, so the bar position
        // and currentAmount stay valid.
        currentAmount = clampAmount(savedAmount);
        seekBar.setProgress(amountToProgress(currentAmount));
        current.setText("$" + currentAmount);
    }

    private void loadDonationData() {
        // Without a network neither request is sent, the loading view is never shown, and the seek
        // bar stays unconfigured.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.showTextRes(R.string.screenrec_network_error);
            return;
        }

        fetchDonateAvailability();
        fetchDonationRange();
    }

    private void fetchDonateAvailability () {
        Call<DonateAvailableResponse> apiCall = ApiClient.create(PaypalService.class).checkDonateAvailable();
        apiCall.enqueue(new Callback<DonateAvailableResponse>() {
            @Override
            public void onResponse(Call<DonateAvailableResponse> call, Response<DonateAvailableResponse> response) {
                DonateAvailableResponse body = response.body();

                // An unsuccessful or empty reply is ignored, which leaves paypalAvailable and the
                // limited icon as they were.
                if (!response.isSuccessful() || body == null || body.result == null) {
                    return;
                }

                PaymentConfig.setPaypalAvailable(body.result.available);
                updateLimitedMark(body.result.available);
            }

            @Override
            public void onFailure(Call<DonateAvailableResponse> call, Throwable t) {
                AppLog.log(TAG, "checkDonateAvailable fail:" + t.getMessage());
            }
        });
    }

    private void updateLimitedMark(boolean available) {
        paypalAvailable = available;

        showLimitedMark = PaymentConfig.shouldShowLimitedMark();

        AppLog.log(TAG, "showLimitedMark: mIsShowLimitedMark:" + showLimitedMark + " paypalAvailable:" + available);

        // Only ever shows the icon here; it is hidden again when the user opens the account row in
        // onClick.
        if (showLimitedMark) {
            limitedIcon.setVisibility(View.VISIBLE);
        }
    }

    private void fetchDonationRange() {
        loadingView.setVisibility(View.VISIBLE);
        // The cached range, in cents, is used first so the bounds stay valid even if the request
        // below fails and only the failure path builds the bar.
        Range<Long> donationRange = AccountStore.getInstance(DonationSettingActivity.this).getDonationRange();
        minAmount = roundToTenth(((float) donationRange.getLower() / 100));
        maxAmount = roundToTenth(((float) donationRange.getUpper() / 100));
        Call<DonationRangeResponse> apiCall = ApiClient.create(PaypalService.class).getDonationRange();
        apiCall.enqueue(new Callback<DonationRangeResponse>() {
            @Override
            public void onResponse(Call<DonationRangeResponse> call, Response<DonationRangeResponse> response) {
                DonationRangeResponse respContainer = response.body();

                if (respContainer != null && respContainer.isSuccess()) {
                    // The new range is cached in cents before conversion, so the next visit starts
                    // from it.
                    AccountStore.getInstance(DonationSettingActivity.this).setDonationRange(respContainer.result.min, respContainer.result.max);
                    minAmount = respContainer.result.min;
                    maxAmount = respContainer.result.max;
                    AppLog.log(TAG, "min donation range:" + minAmount + "~" + maxAmount);
                    // Converts cents to dollars and drops anything past one decimal: 150 becomes
                    // 1.5, and 1999 becomes 19.9.
                    minAmount = roundAmount(((float) minAmount / 100));
                    maxAmount =roundAmount(((float) maxAmount / 100));
                    AppLog.log(TAG, "after format, min donation range:" + minAmount + "~" + maxAmount);

                } else {
                    Toaster.showText(getString(R.string.screenrec_fail_to_connect_service, getString(R.string.app_name)));
                }

                // Both outcomes build the bar, falling back to the cached bounds when the reply is
                // unusable.
                updateSeekBar();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<DonationRangeResponse> call, Throwable t) {
                updateSeekBar();
                loadingView.setVisibility(View.GONE);

                Toaster.showText(getString(R.string.screenrec_fail_to_connect_service, getString(R.string.app_name)));
            }
        });
    }

    private float clampAmount (float amount) {
        // Bounds are compared before truncation: with min 1.0, an amount of 0.5 becomes 1.0, and
        // 7.38 within range becomes 7.3.
        if (amount < minAmount) {
            amount = minAmount;
        } else if (amount > maxAmount) {
            amount = maxAmount;
        }

        return roundToTenth(amount);
    }

    private float progressToAmount (int progress) {
        // Inverse of amountToProgress: with min $1.0, progress 15 gives (15 + 10) / 10 = $2.5.
        return roundToTenth((progress + toTenths(minAmount))/10.0f);
    }

    private int amountToProgress (float amount) {
        // Tenths above the minimum: with min $1.0, $2.5 gives 25 - 10 = 15.
        return toTenths(amount) - toTenths(minAmount);
    }

    static float roundAmount(float amount) {
        return roundToTenth(amount);
    }

    private void refreshPaypalInfo() {
        String emailInfo = AccountStore.getInstance(this).getPaypalAccount();

        // An empty stored account shows the "no connection" text instead of a masked email.
        if (TextUtils.isEmpty(emailInfo)) {
            paypalEmailView.setText(R.string.no_connection);
        } else {
            paypalEmailView.setText(maskEmail(emailInfo));
        }

        rewardUrl = AccountStore.getInstance(this).getRewardUrl();

        // The copy button is disabled without a URL, so copyRewardUrl is only reached when
        // rewardUrl has text.
        if (TextUtils.isEmpty(rewardUrl)) {
            rewardUrlView.setText(R.string.no_connection);
            copyButton.setEnabled(false);
        } else {
            copyButton.setEnabled(true);
            rewardUrlView.setText(rewardUrl);
        }
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    @Override
    public String getPageName() {
        return "paypal setting";
    }

    private void toggleAttachToLive () {
        boolean attached = !attachToLiveDesc;
        attachToLiveSwitch.setChecked(attached);
        // The attach flag is saved to the store at once, while the enable flag is only sent to the
        // server from onStop.
        AccountStore.getInstance(this).setAttachToLiveDesc(attached);
        attachToLiveDesc = attached;

        // Turning attach on while donations are off also turns donations on. The recursion ends
        // because attachToLiveDesc is already true when toggleDonation runs, so it does not call
        // back here.
        if (attached && !donationEnabled) {
            toggleDonation();
        }
    }

    private void toggleDonation () {
        boolean enabled = !donationEnabled;
        enableDonationSwitch.setChecked(enabled);
       donationEnabled = enabled;

        // Turning donations off also turns attach off. donationEnabled is already false when
        // toggleAttachToLive runs, so that call does not toggle donations back on.
        if (!enabled && attachToLiveDesc) {
            toggleAttachToLive();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_paypal_account:
                AnalyticsTracker.reportPaypalAccountClick();

                // Passes the last availability result, or true if the availability reply has not
                // arrived.
                PaypalAccountEditActivity.start(this, "from_setting", paypalAvailable);
                if (showLimitedMark) {
                    showLimitedMark = false;
                    limitedIcon.setVisibility(View.GONE);
                }
                AnalyticsReporter.reportEditPaypalAccount(!paypalAvailable);
                break;
            case R.id.btn_copy:
                copyRewardUrl();
                AnalyticsReporter.reportCopyRewardUrl();

                break;
            case R.id.attach_to_live_desc:
                toggleAttachToLive();
                // The report reads the flag after toggling, so it records the new state.
                AnalyticsReporter.reportAttachToLiveDesc(attachToLiveDesc);

                break;
            case R.id.enable_donation:
                toggleDonation();
                AnalyticsReporter.reportEnableDonation(donationEnabled);

                break;
        }
    }

    private void copyRewardUrl() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(rewardUrl);
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        exitSettings();
    }

    private void exitSettings () {
        // With no network the screen closes without sending a changed minimum reward.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.showTextRes(R.string.screenrec_network_error);
            finish();
            return;
        }

        float reward = currentAmount;

        // Sends only when the amount differs from the one read from the store.
        if (savedAmount != currentAmount) {
            AnalyticsTracker.reportMinRewardChange(String.valueOf(reward));

            // The amount goes to the server in cents: $2.5 becomes 250.
            new MinRewardRequest(new ApiCallbacks.Callback<AccountResponse>() {
                @Override
                public void onSuccess(AccountResponse result) {
                    AccountResponse.AccountInfo accountInfo = result.info;
                    if (accountInfo == null) {
                        onFailure("result is null:");
                        return;
                    }

                    // The server's account info replaces the stored one, so the next visit reads
                    // the saved minimum reward from the store.
                    AccountStore.getInstance(DonationSettingActivity.this)
                            .saveAccountInfo(accountInfo);

                    AnalyticsReporter.reportMinRewardSaved();
                    AppLog.log(TAG, "save min reward data to " + currentAmount);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Toaster.showText(getString(R.string.screenrec_fail_to_connect_service,
                            getString(R.string.app_name)));
                }
            }, ((long) (reward * 100))).execute();

        }

        // The screen closes without waiting for the request; its result only updates the store or
        // shows a toast.
        finish();
    }

    private static float roundToTenth (float amount) {
        // Truncates toward zero to one decimal rather than rounding: 12.37 gives 123 / 10 = 12.3.
        return ((int)(amount * 10))/10.0f;
    }

    private static int toTenths (float amount) {
        return (int)(amount * 10);
    }

    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            int atIdx = email.indexOf("@");
            // An empty input, a missing '@' or an '@' at index 0 or 1 returns the input unchanged.
            // At index 2 the replace range is empty, so "ab@x" becomes "a****b@x".
            if (atIdx > 1) {
                StringBuilder sb = new StringBuilder(email);
                if (atIdx <= 4) {
                    sb.replace(1, atIdx - 1, "****");
                } else {
                    sb.replace(2, atIdx - 2, "****");
                }

                return sb.toString();
            }
        }

        return email;
    }

    private void syncDonationSetting (boolean donationEnabled) {
        AnalyticsTracker.reportDonationSwitch(donationEnabled);

        new DonationEnableRequest(
                new ApiCallbacks.Callback<AccountResponse>() {
                    @Override
                    public void onSuccess(AccountResponse result) {
                        AccountResponse.AccountInfo accInfo = result.info;
                        if (accInfo == null) {
                            onFailure("result is null:");
                            return;
                        }

                        // Takes the enable state from the server reply, so onStop only sends again
                        // if the user's choice differs from what the server confirmed.
                        initialDonationEnabled = accInfo.isDonationEnabled();
                        AccountStore.getInstance(DonationSettingActivity.this)
                                .saveAccountInfo(accInfo);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Toaster.showText(getString(R.string.screenrec_fail_to_connect_service,
                                getString(R.string.app_name)));
                    }
                }, donationEnabled).execute();
    }
}
