package com.brivilin.recorder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's revenue summary from the app server. Every getSummary/observeSummary call refreshes
 * it; a failed refresh sets the summary to null.
 */
public class RevenueRepository {
    private static RevenueRepository instance;

    private final MutableLiveData<RevenueSummary> summary = new MutableLiveData<>();
    private boolean loading;

    public static synchronized RevenueRepository getInstance() {
        if (instance == null) {
            instance = new RevenueRepository();
        }
        return instance;
    }

    public LiveData<RevenueSummary> getSummary() {
        refresh();
        return summary;
    }

    public void observeSummary(LifecycleOwner owner, Observer<RevenueSummary> observer) {
        getSummary().observe(owner, observer);
    }

    /**
     * True while the summary is being fetched, so a null summary then is not yet a failure; false
     * once a fetch has ended (a null summary then means it failed).
     */
    public boolean canWithdraw() {
        return loading;
    }

    private void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.create(MoneyService.class).getRevenueSummary(MoneyService.userId())
                .enqueue(new Callback<RevenueSummary>() {
                    @Override
                    public void onResponse(Call<RevenueSummary> call, Response<RevenueSummary> response) {
                        loading = false;
                        summary.setValue(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<RevenueSummary> call, Throwable t) {
                        loading = false;
                        summary.setValue(null);
                    }
                });
    }
}
