/*
 * Shows the user's withdrawal balance and a paged list of past withdrawals, and warns once about a
 * flagged video. onCreate binds the views and then calls setupObservers, which gets a
 * WithdrawalViewModel from a repository-backed factory. The balance observer rewrites the amount
 * text. The history observer fills the adapter, hides the loading bar and toggles the empty view.
 * checkViolations observes a separate ValidityViewModel. The views must be bound before
 * setupObservers runs, because every observer writes to them.
 */
package com.brivilin.recorder.module.receivead.money.withdrawal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.EmailValidator;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.ValidityRepository;
import com.brivilin.recorder.ValidityResponse;
import com.brivilin.recorder.WithdrawalHistoryAdapter;
import com.brivilin.recorder.WithdrawalRepository;
import com.brivilin.recorder.module.receivead.money.withdrawal.viewmodel.WithdrawalViewModel;
import com.brivilin.recorder.module.receivead.validity.viewmodel.ValidityViewModel;
import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

public class WithdrawalHistoryActivity extends BaseActivity implements View.OnClickListener {
    private WithdrawalViewModel viewModel;
    private TextView amountText;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private WithdrawalHistoryAdapter adapter;
    /**
     * Inflated lazily from a ViewStub on the first empty result and null until then, so every use
     * checks for null.
     */
    private RecorderEmptyView emptyView;

    /**
     * Launches with no extras; the screen needs nothing passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawalHistoryActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_withdrawal_history_activity);
        TextView titleTv = findViewById(R.id.screenrec_title);
        titleTv.setText(R.string.screenrec_common_withdraw);
        findViewById(R.id.screenrec_back).setOnClickListener(this);
        loadingBar = findViewById(R.id.withdraw_history_loading);
        // Stays visible until the first paged history delivery, which hides it whether or not the
        // list has items.
        loadingBar.setVisibility(View.VISIBLE);
        amountText = findViewById(R.id.screenrec_withdraw_amount);
        amountText.getPaint().setFakeBoldText(true);
        recyclerView = findViewById(R.id.screenrec_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawalHistoryAdapter(this);
        recyclerView.setAdapter(adapter);
        // Placeholder balance of 0.00 in the USD format string, replaced when the balance observer
        // first receives a value.
        String balanceStr = getString(R.string.screenrec_common_usd_string, "0.00");
        amountText.setText(balanceStr);
        // Must run after the adapter and the text views are assigned, since the observers
        // registered here use them.
        setupObservers();

        // Being offline only produces a toast; the observers are still registered and the loading
        // bar stays up until history arrives.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.show(R.string.screenrec_network_error);
        }
    }

    private void setupObservers() {
        viewModel = ViewModelProviders.of(this,
                new WithdrawalViewModel.WithdrawalViewModelFactory(WithdrawalRepository.getInstance()))
                .get(WithdrawalViewModel.class);

        viewModel.observeBalance(this, balance -> {
            String balanceStr;
            // A null balance falls back to the same 0.00 text set in onCreate. Otherwise the
            // amount is formatted by EmailValidator.format and inserted into the USD string.
            if (balance != null) {
                balanceStr = getString(R.string.screenrec_common_usd_string, EmailValidator.format(balance.getAmount()));
            } else {
                balanceStr = getString(R.string.screenrec_common_usd_string, "0.00");
            }
            amountText.setText(balanceStr);
        });

        viewModel.getPagedHistory().observe(this, history -> {
            adapter.setData(history);
            loadingBar.setVisibility(View.GONE);
            // Emptiness is read from the adapter after setData, so it matches what the list will
            // display.
            updateEmptyView(adapter.getItemCount() == 0);
        });

        checkViolations();
    }

    private void checkViolations() {
        ViewModelProviders.of(this, new ValidityViewModel.ValidityViewModelFactory(ValidityRepository.getInstance()))
                .get(ValidityViewModel.class)
                .observeValidity(this, validityResponse -> {
                    // A null response, a null item list or an empty item list shows nothing.
                    if (validityResponse != null && validityResponse.items != null && !validityResponse.items.isEmpty()) {
                        // Warn only about the first video that still needs a warning.
                        for (ValidityResponse.ValidityItem item : validityResponse.items) {
                            // The dialog records the id as shown when it is dismissed, so a later
                            // delivery skips this item and can warn about the next one that still
                            // qualifies.
                            if (PromotionConfig.getInstance(WithdrawalHistoryActivity.this).shouldShowViolationWarning(item.id)) {
                                showViolationDialog(item.title, item.id);
                                break;
                            }
                        }
                    }
                });
    }

    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            if (emptyView == null) {
                // A ViewStub can be inflated only once, so the inflated view is cached and later
                // empty results only change its visibility.
                emptyView = (RecorderEmptyView) ((ViewStub) findViewById(R.id.screenrec_empty_view)).inflate();
                emptyView.setIcon(R.drawable.screenrec_ytb_ads_revenue_record_empty_icon);
                emptyView.setMessage(R.string.screenrec_no_withdraw_history);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            if (emptyView != null) {
                // If the list has never been empty there is no view to hide.
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * message is the video title inserted into the warning string; id is passed to PromotionConfig
     * when the dialog closes.
     */
    private void showViolationDialog(String message, final String id) {
        final String finalMessage = getString(R.string.screenrec_video_violates_wanning, message);
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
        builder.setTitle(null)
                .setMessage(finalMessage)
                .setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, null)
                .setOnDismissListener((DialogInterface.OnDismissListener) dialog -> PromotionConfig.getInstance(WithdrawalHistoryActivity.this).setViolationWarningShown(id))
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screenrec_back:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "WithdrawalHistoryActivity";
    }
}
