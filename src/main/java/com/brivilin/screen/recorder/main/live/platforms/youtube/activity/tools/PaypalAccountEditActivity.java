/*
 * Lets the user enter, save, check or unbind the PayPal email that receives donations on this live
 * screen. onCreate reads the intent extras and the stored account, then builds the views. Save
 * validates the input, sends it with SaveAccountRequest, stores the result, broadcasts
 * ACTION_PAYPAL_UPDATED and closes. Check asks the server whether the account is limited and shows
 * or hides the email help. Unbind clears the stored account and broadcasts ACTION_PAYPAL_CLEARED.
 * The isLoading flag, set by showLoading and cleared by hideLoading, drives back handling and
 * decides whether save callbacks still update the screen.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilin.recorder.AccountResponse;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AnalyticsTracker;
import retrofit2.Call;
import retrofit2.Callback;
import com.brivilin.recorder.ApiCallbacks;
import com.brivilin.recorder.ApiClient;
import retrofit2.Response;
import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.LiveBaseActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.recorder.EmailValidator;
import com.brivilin.recorder.PaymentConfig;
import com.brivilin.recorder.PaypalCheckResponse;
import com.brivilin.recorder.PaypalService;
import com.brivilin.recorder.SaveAccountRequest;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.UnbindRequest;
import com.brivilin.recorder.UnbindResponse;
import com.brivilin.screen.recorder.main.settings.RecorderWebViewActivity;
import com.brivilin.screen.recorder.ui.FontTextView;
import com.screenrecorder.screencapture.videoeditor.R;

public class PaypalAccountEditActivity extends LiveBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: start writes them and onCreate reads them back.
     */
    private static final String FROM = "from";
    private static final String PAY_PAL_AVAILABLE = "payPalAvailable";
    /**
     * Local broadcast actions sent after a successful unbind or save, so other screens in the app
     * can react to the account change.
     */
    public static final String ACTION_PAYPAL_CLEARED = "com.brivilin.recorder.action.PAYPAL_CLEARED";
    public static final String ACTION_PAYPAL_UPDATED = "com.brivilin.recorder.action.PAYPAL_UPDATED";
    /**
     * Values for the FROM extra. Only FROM_SETTING is tested: any other source, including
     * FROM_GUIDE, opens DonationSettingActivity after a successful save.
     */
    public static final String FROM_SETTING = "from_setting";
    public static final String FROM_GUIDE = "from_guide";
    private static final String PAGE_NAME = "paypal edit";

    private EditText accountInput;
    private FontTextView commitButton;
    private TextView paypalCheckView;
    private View emailInfosView;
    private TextView settingTitleView;
    private TextView settingStep2View;

    private View loadingView;
    /**
     * True between showLoading and hideLoading. Back presses and save callbacks read it, so
     * results that arrive after the user has dismissed the loading view only update storage.
     */
    private boolean isLoading = false;
    /**
     * Snapshot of the stored account taken in onCreate. onBackPressed compares it with the trimmed
     * input to detect unsaved edits, and a successful save compares it with the returned account
     * to report a change.
     */
    private String savedAccount;
    private String fromSource;
    /**
     * When false, the help on lifting account limits is visible from the start. A later status
     * check can overwrite it.
     */
    private boolean payPalAvailable;

    /**
     * Opens the soft keyboard whenever the account field gains focus. It does not close the
     * keyboard when focus is lost.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showSoftInput(v);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        // Set when an edit begins on an empty field. afterTextChanged clears it once real text
        // appears, so the "input started" event fires once for each change from empty to filled.
        private boolean editActivtyTextChanged = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (accountInput.getText().toString().length() == 0) {
                editActivtyTextChanged = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String s1 = accountInput.getText().toString().trim();
            // Example: on an empty field, typing a space sets the flag, but the trimmed text is
            // empty, so nothing is reported. Typing "a" next reports once and clears the flag.
            if (editActivtyTextChanged && s1.length() > 0) {
                editActivtyTextChanged = false;
                AnalyticsTracker.reportAccountInputStarted();
            }

        }
    };

    /**
     * Opens this screen. from picks what happens after a save, and payPalAvailable sets whether
     * the limit help starts visible.
     */
    public static void start(BaseActivity activity, String from, boolean payPalAvailable){
        Intent intent = new Intent(activity, PaypalAccountEditActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(PAY_PAL_AVAILABLE, payPalAvailable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_paypal_account_edit_activity);

        fromSource = getIntent().getStringExtra(FROM);
        loadPayPalAvailable();

        // Read before initViews, so the snapshot matches the text that initViews puts in the
        // field.
        savedAccount = AccountStore.getInstance(this).getPaypalAccount();
        initTitleBar();
        initViews();
    }

    private void loadPayPalAvailable() {
        // If the caller passed no extra, the value defaults to true, which hides the limit help.
        payPalAvailable = getIntent().getBooleanExtra(PAY_PAL_AVAILABLE, true);
        PaymentConfig.getInstance();
    }

    private boolean isFromSetting(){
        return FROM_SETTING.equals(fromSource);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.screenrec_title);
        titleView.setText(getResources().getString(R.string.paypal_account));
        findViewById(R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_paypal_account);
        accountInput.addTextChangedListener(textWatcher);
        accountInput.setOnFocusChangeListener(focusListener);
        String account = AccountStore.getInstance(this).getPaypalAccount();
        commitButton = (FontTextView) findViewById(R.id.btn_account_commit);
        commitButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_ui);

        FontTextView des = (FontTextView)findViewById(R.id.edit_account_des);
        des.setText(getString(R.string.paypal_account_fillin_desc, getString(R.string.app_name)));

        TextView unbindTv = (TextView) findViewById(R.id.unbind);
        unbindTv.setText(Html.fromHtml("<u>" + getString(R.string.paypal_unbind) + "</u>"));
        unbindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.reportUnbindClicked();
                showUnbindDialog();
            }
        });

        // A stored account fills the field, moves the cursor to its end and shows the unbind link.
        // INVISIBLE, unlike GONE, keeps the link's space in the layout when there is no account.
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            unbindTv.setVisibility(View.VISIBLE);
            accountInput.setSelection(account.length());
        } else {
            unbindTv.setVisibility(View.INVISIBLE);
        }

        paypalCheckView = (TextView)findViewById(R.id.paypal_check);
        paypalCheckView.setOnClickListener(this);
        paypalCheckView.setText(Html.fromHtml("<u>" + getString(R.string.screenrec_check_paypal_status) + "</u>"));

        emailInfosView = findViewById(R.id.paypal_email_infos);
        // Starts from the intent flag. checkPaypalStatus changes it later from the server's
        // answer.
        emailInfosView.setVisibility(payPalAvailable ? View.GONE : View.VISIBLE);

        settingTitleView = (TextView)findViewById(R.id.paypal_setting_title);
        settingStep2View = (TextView)findViewById(R.id.paypal_setting_step_2);

        initSettingSteps();
    }

    private void initSettingSteps(){
        String linkTitle = getString(R.string.screenrec_solve_limited_to_paypal_title_h5);
        String title = getString(R.string.screenrec_solve_limited_to_paypal_title, linkTitle);
        // The link text is placed inside a formatted sentence. Its position is found so that the
        // clickable span covers only that text. For example, if it starts at index 10 and is 8
        // characters long, the span covers 10 to 18.
        int startIndex = title.indexOf(linkTitle);
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPaypalSettings();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the highlight color with an underline, in place of the default
                // link style.
                ds.setColor(getResources().getColor(R.color.screenrec_highlight_color));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, startIndex, startIndex + linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        settingTitleView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to a ClickableSpan, so the
        // link would not respond.
        settingTitleView.setMovementMethod(LinkMovementMethod.getInstance());

        String linkStep2 = getString(R.string.screenrec_solve_limited_to_paypal_step_2_h5);
        String step2 = getString(R.string.screenrec_solve_limited_to_paypal_step_2, linkStep2);
        startIndex = step2.indexOf(linkStep2);
        spannableString = new SpannableString(step2);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openResolutionCenter();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.screenrec_highlight_color));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, startIndex, startIndex + linkStep2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        settingStep2View.setText(spannableString);
        settingStep2View.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the loading view and sends the unbind request. On success it clears both the stored
     * account and its info, broadcasts ACTION_PAYPAL_CLEARED and closes. These callbacks do not
     * check isLoading, so a success still closes the screen after the loading view was dismissed.
     * Every failure code shows the same network error toast.
     */
    private void unbindAccount() {
        showLoading();
        new UnbindRequest(new ApiCallbacks.Callback<UnbindResponse>() {
            @Override
            public void onSuccess(UnbindResponse response) {
                hideLoading();
                AccountStore.getInstance(getApplicationContext()).clearAccount();
                AccountStore.getInstance(getApplicationContext()).clearAccountInfo();
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(ACTION_PAYPAL_CLEARED));
                AnalyticsReporter.reportUnbindSuccess();
                finish();
            }

            @Override
            public void onFailure(String errorCode) {
                hideLoading();
                if ("ServiceError".equals(errorCode)) {
                }
                Toaster.show(R.string.screenrec_network_error);
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // While a request is running, back only hides the loading view. The request keeps going,
        // and the save callbacks then see isLoading as false.
        if (isLoading) {
            hideLoading();
        } else {
            if (!TextUtils.equals(accountInput.getText().toString().trim(), savedAccount)) {
                showSaveCancelDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Asks before discarding edits. Confirm closes without saving, cancel or a tap outside keeps
     * the user on the screen.
     */
    private void showSaveCancelDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle((String) null);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.screenrec_emoji_dialog_content, null);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ImageView emojiIcon = (ImageView) view.findViewById(R.id.emoji_icon);
        emojiIcon.setImageResource(R.drawable.screenrec_delete_dialog_icon);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView notice = (TextView) view.findViewById(R.id.emoji_message);
        notice.setText(getResources().getString(R.string.paypal_account_save_cancel));
        dialog.setView(view);
        dialog.setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation with a warning. Only the confirm button starts unbindAccount.
     */
    private void showUnbindDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle((String) null);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.screenrec_emoji_dialog_content, null);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ImageView emojiIcon = (ImageView) view.findViewById(R.id.emoji_icon);
        emojiIcon.setImageResource(R.drawable.screenrec_delete_dialog_icon);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView notice = (TextView) view.findViewById(R.id.emoji_message);
        notice.setText(R.string.paypal_unbind_warning);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbindAccount();
                AnalyticsTracker.reportUnbindConfirmed();
            }
        });

        dialog.setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The commit button and the status link share this listener and are told apart by
        // identity.
        if (v == commitButton) {
            saveAccount();
        } else if (v == paypalCheckView){
            checkPaypalStatus();
        }
    }

    private boolean isAccountValid(){
        String account = accountInput.getText().toString().trim();
        // The input passes only if its trimmed text is not empty and EmailValidator accepts it.
        return !TextUtils.isEmpty(account) && EmailValidator.isValid(account);
    }

    private void saveAccount() {
        AnalyticsReporter.reportSaveClicked();
        final String account = accountInput.getText().toString().trim();
        if (!isAccountValid()) {
            Toast.makeText(this, R.string.screenrec_fill_right_paypal_account, Toast.LENGTH_SHORT).show();
            // The analytics event includes the rejected input text.
            AnalyticsReporter.reportSaveFailed("email error <" + account + ">", "empty_input");
            return;
        }
        showLoading();
        ApiCallbacks.Callback<AccountResponse> callback = new ApiCallbacks.Callback<AccountResponse>() {
            @Override
            public void onSuccess(AccountResponse response) {
                AccountResponse.AccountInfo accountInfo = response.info;
                // A response without account info is sent to onFailure as "invalid_response",
                // which reports that reason and, if still loading, shows the failure toast.
                if (accountInfo == null) {
                    onFailure("invalid_response");
                    return;
                }
                // Storing the info and the broadcast below happen even when the user has already
                // dismissed the loading view. Only the toast, the navigation and finish depend on
                // isLoading.
                AccountStore.getInstance(getApplicationContext()).saveAccountInfo(accountInfo);
                if (!savedAccount.equals(accountInfo.account)) {
                    AnalyticsTracker.reportAccountChanged();
                }

                LocalBroadcastManager.getInstance(PaypalAccountEditActivity.this).sendBroadcast(new Intent(ACTION_PAYPAL_UPDATED));

                // Results that arrive after the user dismissed the loading view are ignored
                if (isLoading) {
                    Toaster.show(R.string.paypal_account_save_success);
                    // Sources other than settings continue to the donation settings screen before
                    // this one closes.
                    if (!isFromSetting()){
                        DonationSettingActivity.launch(PaypalAccountEditActivity.this);
                    }
                    hideLoading();
                    AnalyticsTracker.reportAccountSaved();
                    finish();
                }
            }

            @Override
            public void onFailure(String errorCode) {
                // Failures are grouped as an invalid response or, for every other code, a network
                // issue.
                if (TextUtils.equals("invalid_response", errorCode)) {
                    AnalyticsReporter.reportSaveFailed(errorCode, "invalid_response");
                } else {
                    AnalyticsReporter.reportSaveFailed(errorCode, "network_issue");
                }

                if (isLoading) {
                    Toaster.show(R.string.paypal_account_save_failed);
                    hideLoading();
                }
            }
        };

        new SaveAccountRequest(callback, account).execute();
    }

    void showLoading() {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Validates the input the same way as saving, then asks the server through Retrofit whether
     * the account is available or limited. Retrofit calls back on the main thread on Android, so
     * the callbacks can touch views directly.
     */
    private void checkPaypalStatus(){
        String account = accountInput.getText().toString().trim();
        if (!isAccountValid()){
            Toast.makeText(this, R.string.screenrec_fill_right_paypal_account, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        hideSoftInput(accountInput);
        ApiClient.create(PaypalService.class).checkAccount(account).enqueue(new Callback<PaypalCheckResponse>() {
            @Override
            public void onResponse(Call<PaypalCheckResponse> call, Response<PaypalCheckResponse> response) {
                PaypalCheckResponse paypalCheckResponse = response.body();
                // A missing body, an unsuccessful HTTP status or missing data are all handled like
                // a network failure: the limit help is hidden and a failure toast is shown.
                if (paypalCheckResponse == null || !response.isSuccessful()){
                    onFailure(call, new IllegalStateException());
                }else if (paypalCheckResponse.data == null){
                    onFailure(call, new IllegalStateException());
                }else if (paypalCheckResponse.data.available){
                    showAccountAvailableDialog();
                    emailInfosView.setVisibility(View.GONE);
                    AnalyticsReporter.reportCheckAvailable();
                } else if (!paypalCheckResponse.data.available){
                    emailInfosView.setVisibility(View.VISIBLE);
                    Toaster.showLong(R.string.screenrec_donation_be_limited_to_paypal);
                    AnalyticsReporter.reportCheckLimited();
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<PaypalCheckResponse> call, Throwable t) {
                hideLoading();
                emailInfosView.setVisibility(View.GONE);
                Toaster.showLong(R.string.screenrec_fail_checked_paypal_account);
                AnalyticsReporter.reportCheckFailed();
            }
        });
        // Reported right after the request is queued, before any result comes back.
        AnalyticsReporter.reportCheckClicked();
    }

    /**
     * Shows an information dialog with a single OK button that only closes it.
     */
    private void showAccountAvailableDialog(){
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.screenrec_emoji_dialog_content, null);
        contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ImageView emojiIcon = (ImageView)contentView.findViewById(R.id.emoji_icon);

        emojiIcon.setImageResource(R.drawable.screenrec_emoji_smile);

        contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView notice = (TextView) contentView.findViewById(R.id.emoji_message);
        notice.setText(R.string.screenrec_checked_paypal_account_available);
        new AlertDialogBuilder.DialogBuilder(this)
                .setTitle(null)
                .setView(contentView)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.screenrec_common_ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create(this)
                .show();
    }

    /**
     * Asks the input method manager to show the keyboard for the view. Nothing happens if the
     * service is missing.
     */
    public void showSoftInput(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hides the keyboard using the view's window token. Nothing happens if the input method
     * service is missing.
     */
    public void hideSoftInput(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the account's seller preferences page in the in-app web view with a local title, and
     * reports the visit.
     */
    private void openPaypalSettings(){
        RecorderWebViewActivity.startWithTitleRes(this,
                "https://www.paypal.com/us/cgi-bin/webscr?cmd=_profile-display-handler&tab_id" +
                        "=SELLER_PREFERENCES", R.string.screenrec_paypal_settings_title, "paypal_setting", true);
        AnalyticsReporter.reportPaypalSettingsOpened();
    }

    /**
     * Opens the account's dispute page in the in-app web view. The link is in the second setting
     * step.
     */
    private void openResolutionCenter(){
        RecorderWebViewActivity.startWithTitleRes(this, "https://www.paypal.com/disputes/",
                R.string.screenrec_paypal_resolution_center_title, "Resolution Center",true);
    }

    @Override
    protected String getPlatformName() {
        // Platform and page names supplied to LiveBaseActivity.
        return "youtube";
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
