/*
 * Fills the revenue record list with the view model's withdraw records, as LiveData of a paged
 * list, and names the page OrdersFragment.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;

import com.brivilin.recorder.module.receivead.money.revenue.viewmodel.RevenueViewModel;

/**
 * Revenue tab "Orders": revenue earned from promotion orders.
 */
public class OrdersFragment extends RevenueRecordFragment<WithdrawRecord> {

    @Override
    LiveData<PagedList<WithdrawRecord>> getRecords(RevenueViewModel viewModel) {
        return viewModel.getWithdrawRecords();
    }

    public String getPageName() {
        return "OrdersFragment";
    }
}
