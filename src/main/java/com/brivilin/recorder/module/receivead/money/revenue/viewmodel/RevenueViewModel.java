package com.brivilin.recorder.module.receivead.money.revenue.viewmodel;

import android.arch.lifecycle.LiveData;

import com.brivilin.recorder.ab;
import com.brivilin.recorder.ac;
import com.brivilin.recorder.ad;
import com.brivilin.recorder.am;
import com.brivilin.recorder.ap;
import com.brivilin.recorder.IncomeDataSource;
import com.brivilin.recorder.WithdrawDataSource;
import com.brivilin.recorder.RewardDataSource;
import com.brivilin.recorder.IncomeRecord;
import com.brivilin.recorder.WithdrawRecord;
import com.brivilin.recorder.RewardRecord;
import com.brivilin.recorder.RevenueSummary;
import com.brivilin.recorder.RevenueRepository;
import com.brivilin.recorder.o;
import com.brivilin.recorder.w;

/**
 * Record lists are built lazily and cached, so each one is created at most once per view model.
 */
public class RevenueViewModel extends ac {

  private RevenueRepository repository;
  private LiveData<ap<IncomeRecord>> incomeRecords;
  private LiveData<ap<WithdrawRecord>> withdrawRecords;
  private LiveData<ap<RewardRecord>> rewardRecords;
  private LiveData<Integer> recordCount;

  /**
   * Private, so the only way to create this view model is through RevenueViewModelFactory.
   */
  private RevenueViewModel(RevenueRepository repository) {
    this.repository = repository;
  }

  public LiveData<RevenueSummary> getSummary() {
    return repository.getSummary();
  }

  public void observeSummary(o owner, w<RevenueSummary> observer) {
    repository.observeSummary(owner, observer);
  }

  public boolean canWithdraw() {
    return repository.canWithdraw();
  }

  /**
   * Both getIncomeRecords and getRecordCount call this, so either one can be used first.
   */
  private void initIncomeRecords() {
    if (this.incomeRecords == null) {

      ap.d config = new ap.d.a()
          .a(15)
          .c(15)
          .b(15)
          .a(false)
          .a();

      IncomeDataSource.Factory factory = new IncomeDataSource.Factory();

      this.incomeRecords = new am<>(factory, config).a();

      // Maps the factory's current data source to its load state. Only income records expose this;
      // withdraw and reward records have none.
      this.recordCount = ab.b(factory.liveData, IncomeDataSource::getLoadState);
    }
  }

  public LiveData<ap<IncomeRecord>> getIncomeRecords() {
    initIncomeRecords();
    return incomeRecords;
  }

  /**
   * Returns the income load state from the same factory as getIncomeRecords.
   */
  public LiveData<Integer> getRecordCount() {
    initIncomeRecords();
    return recordCount;
  }

  public LiveData<ap<WithdrawRecord>> getWithdrawRecords() {
    initWithdrawRecords();
    return withdrawRecords;
  }

  private void initWithdrawRecords() {
    if (this.withdrawRecords == null) {

      ap.d config = new ap.d.a()
          .a(15)
          .c(15)
          .b(5)
          .a(false)
          .a();
      WithdrawDataSource.Factory factory = new WithdrawDataSource.Factory();

      this.withdrawRecords = new am<>(factory, config).a();
    }
  }


  public LiveData<ap<RewardRecord>> getRewardRecords() {
    initRewardRecords();
    return rewardRecords;
  }

  private void initRewardRecords() {
    if (this.rewardRecords == null) {

      ap.d config = new ap.d.a()
          .a(15)
          .c(15)
          .b(5)
          .a(false)
          .a();
      RewardDataSource.Factory factory = new RewardDataSource.Factory();
      this.rewardRecords = new am<>(factory, config).a();
    }
  }

  public static class RevenueViewModelFactory extends ad.c {

    private final RevenueRepository repository;

    public RevenueViewModelFactory(RevenueRepository repository) {
      this.repository = repository;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ac> T a(Class<T> modelClass) {
      return (T) new RevenueViewModel(repository);
    }
  }
}
