/*
 * Lets a logged-in user withdraw their balance to an account typed into an email-checked field.
 * onCreate wires the views, then builds a WithdrawalViewModel. Its balance LiveData sets the
 * amount, the minimum-withdraw tip, whether the withdraw button is enabled, and an optional
 * highlighted unavailable amount, while its submitting LiveData shows or hides a loading view. A
 * withdraw tap passes a blocked-account check, then account validation, then a confirmation
 * dialog, and only the dialog's confirm button calls submitWithdraw. The caller's source string
 * travels in the intent and is reported on open.
 */
package com.brivilin.recorder.module.receivead.money.withdrawal;

import android.content.Context;
import android.content.Intent;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.WithdrawalStats;
import com.brivilin.recorder.WithdrawalRepository;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.LoginCallback;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.EmailValidator;
import com.brivilin.recorder.module.receivead.money.withdrawal.viewmodel.WithdrawalViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private WithdrawalViewModel viewModel;
    private TextView tipView;
    private TextView withdrawButton;
    private TextView amountView;
    private TextView unavailableView;
    private EditText accountInput;
    private View loadingView;
    private ImageView unavailableIcon;
    private GuideBuilder tipPopup;


    /**
     * Stores source under the "source" extra, which onCreate reads back for page-open tracking.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, WithdrawalActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }


    /**
     * Opens the page at once when logged in; otherwise starts a login and opens the page only if
     * that login succeeds, doing nothing on failure.
     */
    public static void startIfLoggedIn(final Context context, final String source) {
        if (LoginManager.getInstance(context).isLoggedIn()) {
            start(context, source);
        } else {
            LoginManager.getInstance(context).login(new LoginCallback() {
                @Override
                public void onSuccess() {
                    start(context, source);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_withdrawal_activity);
        // initViews must come before initViewModel: the observers write to views assigned there,
        // and the account watcher is attached there.
        initViews();
        initViewModel();
        WithdrawalStats.trackPageOpen(getIntent().getStringExtra("source"));
    }

    private void initViews() {
        TextView toolbarTitle = findViewById(R.id.screenrec_title);
        toolbarTitle.setText(R.string.screenrec_common_withdrawal);
        ImageView historyImageView = findViewById(R.id.screenrec_fun);
        historyImageView.setImageResource(R.drawable.screenrec_withdraw_history_selector);
        historyImageView.setVisibility(View.VISIBLE);
        historyImageView.setOnClickListener(this);
        findViewById(R.id.screenrec_back).setOnClickListener(this);
        tipView = findViewById(R.id.screenrec_withdrawal_tip);
        withdrawButton = findViewById(R.id.screenrec_withdrawal_btn);
        withdrawButton.setOnClickListener(this);
        amountView = findViewById(R.id.screenrec_withdrawal_amount);
        amountView.getPaint().setFakeBoldText(true);
        unavailableView = findViewById(R.id.screenrec_connot_withdrawal);
        accountInput = findViewById(R.id.screenrec_withdrawal_input);
        accountInput.addTextChangedListener(accountWatcher);
        loadingView = findViewById(R.id.loading_view);
        unavailableIcon = findViewById(R.id.screenrec_connot_withdrawal_icon);
        unavailableIcon.setOnClickListener(this);

        // Zero amount shown until a balance arrives, and again whenever the balance is null.
        String amountText = getString(R.string.screenrec_common_usd_string, "0.00");
        amountView.setText(amountText);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.show(R.string.screenrec_network_error);
        }
    }

    private void initViewModel() {
        WithdrawalViewModel.WithdrawalViewModelFactory factory = new WithdrawalViewModel.WithdrawalViewModelFactory(WithdrawalRepository.getInstance());
        viewModel = ViewModelProviders.of(this, factory).get(WithdrawalViewModel.class);

        viewModel.getBalance().observe(this, balanceSummary -> {

            String amountText;
            if (balanceSummary != null) {
                long balance = balanceSummary.getAmount();
                long minWithdraw = balanceSummary.getMinWithdraw();
                // Enabled only when the balance reaches the minimum: a balance of 500 against a
                // minimum of 1000 disables it, while 1000 against 1000 enables it.
                withdrawButton.setEnabled(balance >= minWithdraw);

                // minWithdraw / 100 is integer division, so a minimum of 1050 shows as 10.
                tipView.setText(getString(R.string.screenrec_promotion_withdraw_tip,
                        minWithdraw / 100, balanceSummary.getMinWithdrawCount()));

                amountText = getString(R.string.screenrec_common_usd_string, EmailValidator.format(balance));

                // Only a positive unavailable amount shows the notice and its icon; zero or a
                // negative amount hides both.
                if (balanceSummary.getUnavailableAmount() > 0L) {
                    unavailableView.setVisibility(View.VISIBLE);
                    unavailableIcon.setVisibility(View.VISIBLE);
                    String unavailableAmountValue = EmailValidator.format(balanceSummary.getUnavailableAmount());
                    SpannableString unavailableAmount = new SpannableString(
                            getString(R.string.screenrec_unavailable_withdrawal_amount, unavailableAmountValue));

                    // Colours from index 0 through the formatted value's length plus 3, so a
                    // 4-character value colours the first 7 characters; the end must stay within
                    // the formatted string or setSpan throws.
                    unavailableAmount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.screenrec_withdraw_unavailable_color)),
                            0, unavailableAmountValue.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    unavailableView.setText(unavailableAmount);
                } else {
                    unavailableView.setVisibility(View.GONE);
                    unavailableIcon.setVisibility(View.GONE);
                }
            } else {
                // With a null balance only the amount is reset; the button state, tip and
                // unavailable notice keep what the last non-null balance set.
                amountText = getString(R.string.screenrec_common_usd_string, "0.00");
            }
            amountView.setText(amountText);
        });

        // Boolean.TRUE.equals treats a null value like false and hides the loading view.
        viewModel.getSubmitting().observe(this, loading ->
                loadingView.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));
    }

    private boolean isValidAccount(String account) {
        // Empty or null input is rejected before EmailValidator.isValid is reached.
        return !TextUtils.isEmpty(account) && EmailValidator.isValid(account);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.screenrec_back) {
            finish();
        } else if (viewId == R.id.screenrec_fun) {
            WithdrawalStats.trackHistoryClick();
            WithdrawalHistoryActivity.start(this);
        } else if (viewId == R.id.screenrec_withdrawal_btn) {
            WithdrawalStats.trackWithdrawClick();
            // The blocked check comes before input validation, so a blocked account sees only the
            // blocked toast whatever it typed; the click is tracked either way.
            if (PromotionConfig.getInstance(this).isAccountBlocked(AccountManager.getInstance(this).getAccountName())) {
                Toaster.show(R.string.screenrec_account_blocked_toast);
                return;
            }
            // Trimmed so surrounding spaces neither fail validation nor reach the confirmation
            // text and the submit call.
            String account = accountInput.getText().toString().trim();
            if (!isValidAccount(account)) {
                Toaster.show(R.string.screenrec_fill_right_paypal_account);
                return;
            }
            confirmWithdraw(account);
        } else if (viewId == R.id.screenrec_connot_withdrawal_icon) {
            // The popup object is created once and reused, but its config is rebuilt on every tap.
            if (tipPopup == null) {
                tipPopup = new GuideBuilder(this);
            }
            GuideBuilder.Builder builder = new GuideBuilder.Builder.Impl()
                    .setText(getString(R.string.screenrec_unavailable_withdrawal_amount_tips))
                    .setGravity(Gravity.BOTTOM)
                    .setAnchor(unavailableIcon)
                    .build();
            tipPopup.setConfig(builder);
            tipPopup.show();
        }
    }

    private void confirmWithdraw(String account) {
        // Inflated with a null parent because the dialog hosts the view; the title is hidden so
        // only the confirmation message shows.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.screenrec_emoji_dialog_content, null);
        dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView emojiMessage = dialogView.findViewById(R.id.emoji_message);
        emojiMessage.setText(getString(R.string.screenrec_withdraw_confirm_paypal_alert, account));
        new AlertDialogBuilder.DialogBuilder(this)
                .setTitle(null)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, (dialog, which) -> {
                    // Dismissed before submitting; any progress shown afterwards comes from the
                    // loading view driven by getSubmitting.
                    dialog.dismiss();

                    viewModel.submitWithdraw(account, this);

                })
                .setNegativeButton(R.string.screenrec_common_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public String getPageName() {
        return "WithdrawalActivity";
    }

    /**
     * Reports the field going from empty to filled: beforeTextChanged arms isEmpty while the text
     * is still empty, and afterTextChanged reports once the trimmed text is non-empty, then
     * disarms. Clearing the field and typing again reports again; typing only spaces keeps the
     * flag armed without reporting. As a field initializer it exists before onCreate attaches it.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        private boolean isEmpty = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String account = accountInput.getText().toString();
            if (account.length() == 0) {
                isEmpty = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isEmpty) {
                String account = accountInput.getText().toString()
                    .trim();
                if (account.length() > 0) {
                    isEmpty = false;
                    WithdrawalStats.trackInputFilled();
                }
            }
        }
    };
}
