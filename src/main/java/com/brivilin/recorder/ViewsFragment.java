/*
 * Lists income records on the revenue screen's views tab by handing the view model's income list
 * to the base fragment, and shows the load-failed message when the record-count state reports
 * STATE_FAILED.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.os.Bundle;
import android.view.View;

import com.brivilin.recorder.module.receivead.money.revenue.viewmodel.RevenueViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Revenue tab "Views": revenue earned from promotion views. A failed load shows a message.
 */
public class ViewsFragment extends RevenueRecordFragment<IncomeRecord> {

    @Override
    LiveData<PagedList<IncomeRecord>> getRecords(RevenueViewModel viewModel) {
        return viewModel.getIncomeRecords();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViewModel().getRecordCount().observe(getViewLifecycleOwner(), state -> {
            // Only a non-null state equal to STATE_FAILED acts; every other state leaves the base
            // fragment's list as it is.
            if (state != null && state == ServerListDataSource.STATE_FAILED) {
                showEmpty(R.string.screenrec_revenue_load_failed);
            }
        });
    }

    public String getPageName() {
        return "ViewsFragment";
    }
}
