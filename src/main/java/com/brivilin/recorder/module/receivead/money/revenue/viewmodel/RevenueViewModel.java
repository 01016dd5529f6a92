/*
 * Supplies revenue data to the screens. The summary, the observe hook and the withdraw check pass
 * straight to the RevenueRepository it is given. Three paged record lists, for income, withdrawals
 * and rewards, are each built lazily on first request and then reused, all with pages of 15 and
 * placeholders off. The income list also yields a load-state LiveData taken from its data source.
 * Instances come only from RevenueViewModelFactory, since the constructor is private.
 */
package com.brivilin.recorder.module.receivead.money.revenue.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.brivilin.recorder.LivePagedListBuilder;
import com.brivilin.recorder.PagedList;
import com.brivilin.recorder.IncomeDataSource;
import com.brivilin.recorder.WithdrawDataSource;
import com.brivilin.recorder.RewardDataSource;
import com.brivilin.recorder.IncomeRecord;
import com.brivilin.recorder.WithdrawRecord;
import com.brivilin.recorder.RewardRecord;
import com.brivilin.recorder.RevenueSummary;
import com.brivilin.recorder.RevenueRepository;

public class RevenueViewModel extends ViewModel {

  private RevenueRepository repository;
  private LiveData<PagedList<IncomeRecord>> incomeRecords;
  private LiveData<PagedList<WithdrawRecord>> withdrawRecords;
  private LiveData<PagedList<RewardRecord>> rewardRecords;
  /**
   * Set together with incomeRecords from the income data source's load state.
   */
  private LiveData<Integer> recordCount;

  private RevenueViewModel(RevenueRepository repository) {
    this.repository = repository;
  }

  public LiveData<RevenueSummary> getSummary() {
    return repository.getSummary();
  }

  public void observeSummary(LifecycleOwner owner, Observer<RevenueSummary> observer) {
    repository.observeSummary(owner, observer);
  }

  public boolean canWithdraw() {
    return repository.canWithdraw();
  }

  private void initIncomeRecords() {
    if (this.incomeRecords == null) {

      // Prefetch distance equals the page size, so the next page of 15 is requested once an
      // accessed item is within 15 of the loaded end, sooner than the withdraw and reward lists,
      // which wait until 5 remain.
      PagedList.Config config = new PagedList.Config.Builder()
          .setPageSize(15)
          .setInitialLoadSizeHint(15)
          .setPrefetchDistance(15)
          .setEnablePlaceholders(false)
          .build();

      IncomeDataSource.Factory factory = new IncomeDataSource.Factory();

      this.incomeRecords = new LivePagedListBuilder<>(factory, config).build();

      // switchMap follows whichever data source the factory currently publishes, so after a new
      // source replaces the old one recordCount reports the new source's state.
      this.recordCount = Transformations.switchMap(factory.liveData, IncomeDataSource::getLoadState);
    }
  }

  public LiveData<PagedList<IncomeRecord>> getIncomeRecords() {
    initIncomeRecords();
    return incomeRecords;
  }

  /**
   * Runs the same initializer as getIncomeRecords, so it never returns null whichever of the two a
   * screen asks for first.
   */
  public LiveData<Integer> getRecordCount() {
    initIncomeRecords();
    return recordCount;
  }

  public LiveData<PagedList<WithdrawRecord>> getWithdrawRecords() {
    initWithdrawRecords();
    return withdrawRecords;
  }

  private void initWithdrawRecords() {
    if (this.withdrawRecords == null) {

      PagedList.Config config = new PagedList.Config.Builder()
          .setPageSize(15)
          .setInitialLoadSizeHint(15)
          .setPrefetchDistance(5)
          .setEnablePlaceholders(false)
          .build();
      WithdrawDataSource.Factory factory = new WithdrawDataSource.Factory();

      this.withdrawRecords = new LivePagedListBuilder<>(factory, config).build();
    }
  }


  public LiveData<PagedList<RewardRecord>> getRewardRecords() {
    initRewardRecords();
    return rewardRecords;
  }

  private void initRewardRecords() {
    if (this.rewardRecords == null) {

      PagedList.Config config = new PagedList.Config.Builder()
          .setPageSize(15)
          .setInitialLoadSizeHint(15)
          .setPrefetchDistance(5)
          .setEnablePlaceholders(false)
          .build();
      RewardDataSource.Factory factory = new RewardDataSource.Factory();
      this.rewardRecords = new LivePagedListBuilder<>(factory, config).build();
    }
  }

  /**
   * create ignores modelClass and always builds a RevenueViewModel, so this factory must only be
   * asked for RevenueViewModel.class; any other class fails with a ClassCastException where the
   * result is used.
   */
  public static class RevenueViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final RevenueRepository repository;

    public RevenueViewModelFactory(RevenueRepository repository) {
      this.repository = repository;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      return (T) new RevenueViewModel(repository);
    }
  }
}
