/*
 * A revenue record tab that lists the view model's reward records and names itself with a fixed
 * page name.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;

import com.brivilin.recorder.module.receivead.money.revenue.viewmodel.RevenueViewModel;

/**
 * Revenue tab "Downloads": revenue earned from promotion downloads.
 */
public class DownloadsFragment extends RevenueRecordFragment<RewardRecord> {

    @Override
    LiveData<PagedList<RewardRecord>> getRecords(RevenueViewModel viewModel) {
        return viewModel.getRewardRecords();
    }

    public String getPageName() {
        return "DownloadsFragment";
    }
}
