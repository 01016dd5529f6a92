/*
 * Keeps one app-wide LiveData of the withdrawable balance. Each getBalance or observeBalance call
 * enqueues a new balance request for the current user and returns the same LiveData, which the
 * answer then sets to the balance or to null.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The withdrawable balance from the app server. Every getBalance/observeBalance call refreshes it
 * (a withdrawal refreshes it this way); a failed refresh sets it to null.
 */
public class WithdrawalRepository {
    /**
     * Created lazily under the class lock, so all threads share one instance.
     */
    private static WithdrawalRepository instance;

    private final MutableLiveData<WithdrawalBalance> balance = new MutableLiveData<>();

    public static synchronized WithdrawalRepository getInstance() {
        if (instance == null) {
            instance = new WithdrawalRepository();
        }
        return instance;
    }

    public LiveData<WithdrawalBalance> getBalance() {
        ApiClient.create(MoneyService.class).getBalance(MoneyService.userId())
                .enqueue(new Callback<WithdrawalBalance>() {
                    @Override
                    public void onResponse(Call<WithdrawalBalance> call, Response<WithdrawalBalance> response) {
                        // A non-success HTTP answer gives null just as a network failure does, so
                        // observers cannot tell the two apart.
                        balance.setValue(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<WithdrawalBalance> call, Throwable t) {
                        balance.setValue(null);
                    }
                });
        // Returned before the answer arrives, and until then it still holds the previous value.
        return balance;
    }

    public void observeBalance(LifecycleOwner owner, Observer<WithdrawalBalance> observer) {
        getBalance().observe(owner, observer);
    }
}
