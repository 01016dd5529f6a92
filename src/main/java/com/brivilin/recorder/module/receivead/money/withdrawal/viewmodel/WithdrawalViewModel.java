/*
 * Holds withdrawal state for the withdrawal screens. The balance is passed through from
 * WithdrawalRepository, the history is a paged LiveData built on first use, and a submitting flag
 * reflects an in-flight withdraw request. submitWithdraw sets the flag to true and runs a
 * WithdrawRequest. Either callback clears the flag and shows a toast; on success it also reports
 * stats and calls the repository's getBalance again. Instances come only from
 * WithdrawalViewModelFactory, because the constructor is private.
 */
package com.brivilin.recorder.module.receivead.money.withdrawal.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.text.TextUtils;

import com.brivilin.recorder.ApiCallbacks;
import com.brivilin.recorder.LivePagedListBuilder;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.PagedList;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.UnbindResponse;
import com.brivilin.recorder.WithdrawRequest;
import com.brivilin.recorder.WithdrawalBalance;
import com.brivilin.recorder.WithdrawalDataSource;
import com.brivilin.recorder.WithdrawalHistory;
import com.brivilin.recorder.WithdrawalRepository;
import com.brivilin.recorder.WithdrawalStats;
import com.screenrecorder.screencapture.videoeditor.R;

public class WithdrawalViewModel extends ViewModel {
    /**
     * Built once on first access and kept for the ViewModel's lifetime, so observers attached
     * after a configuration change get the same list.
     */
    private LiveData<PagedList<WithdrawalHistory.WithdrawalHistoryItem>> pagedHistory;
    private WithdrawalRepository repository;
    private MutableLiveData<Boolean> submitting;

    private WithdrawalViewModel(WithdrawalRepository repository) {
        this.repository = repository;
    }

    public LiveData<WithdrawalBalance> getBalance() {
        return repository.getBalance();
    }

    public void observeBalance(LifecycleOwner lifecycleOwner, Observer<WithdrawalBalance> observer) {
        repository.observeBalance(lifecycleOwner, observer);
    }

    private void ensurePagedList() {
        if (pagedHistory == null) {
            // Pages of 20 items, a first load hint of 20 and a prefetch distance of 10, with
            // placeholders turned off.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setPageSize(20)
                    .setInitialLoadSizeHint(20)
                    .setPrefetchDistance(10)
                    .setEnablePlaceholders(false)
                    .build();
            WithdrawalDataSource.WithdrawalDataSourceBuilder dataSourceFactory
                    = new WithdrawalDataSource.WithdrawalDataSourceBuilder();
            pagedHistory = new LivePagedListBuilder<>(dataSourceFactory, config).build();
        }
    }

    public LiveData<PagedList<WithdrawalHistory.WithdrawalHistoryItem>> getPagedHistory() {
        ensurePagedList();
        return pagedHistory;
    }

    public MutableLiveData<Boolean> getSubmitting() {
        // Created lazily with the value false, so observers see an idle state before any submit.
        if (submitting == null) {
            submitting = new MutableLiveData<>();
            submitting.setValue(false);
        }
        return submitting;
    }

    public void submitWithdraw(String amount, final Context context) {
        getSubmitting().setValue(true);
        WithdrawRequest request = new WithdrawRequest(amount, new ApiCallbacks.Callback<UnbindResponse>() {
            @Override
            public void onSuccess(UnbindResponse response) {
                getSubmitting().setValue(false);
                Toaster.show(R.string.screenrec_common_submit_success);
                WithdrawalStats.reportSubmitSuccess();
                if (repository != null) {
                    repository.getBalance();
                }
            }

            @Override
            public void onFailure(String message) {
                AppLog.d("withdraw", "WithdrawRequest onFailed, message = " + message);
                // Only a message containing the time-limit phrase gets the detailed toast. A null,
                // empty or any other message gets the generic failure toast.
                if (TextUtils.isEmpty(message) || !message.contains("exceed withdraw time limit")) {
                    Toaster.show(R.string.screenrec_withdraw_submit_fail);
                } else {
                    WithdrawalBalance balance = getBalance().getValue();
                    // Falls back to 2 when no balance has been loaded. For example, a loaded limit
                    // of 3 puts 3 in the toast, and with no balance the toast shows 2.
                    int max = balance != null ? balance.getWithdrawLimitTimes() : 2;
                    Toaster.show(context.getString(R.string.screenrec_withdraw_submit_fail_by_limit_times, max));
                }
                // On failure the flag is cleared after the toast, on success before it; either way
                // it ends false.
                getSubmitting().setValue(false);
            }
        });
        request.execute();

    }


    public static class WithdrawalViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final WithdrawalRepository repository;

        public WithdrawalViewModelFactory(WithdrawalRepository repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and a WithdrawalViewModel is always built, so this factory
            // fits only that class; any other type fails the unchecked cast where the result is
            // assigned.
            return (T) new WithdrawalViewModel(repository);
        }
    }

}
