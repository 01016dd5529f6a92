package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The promotion products on offer, watched by the home screen for new products, and the
 * promotions the app server pages out.
 */
public class PromotionAdManager {
    private static final PromotionAdManager INSTANCE = new PromotionAdManager();

    public static PromotionAdManager getInstance() {
        return INSTANCE;
    }

    /** Ids of the products currently on offer: the promotions of the first page. */
    public LiveData<List<String>> getProductIds() {
        return Transformations.map(getTopPromotions(), items -> {
            List<String> ids = new ArrayList<>();
            for (PromotionItem item : items) {
                ids.add(String.valueOf(item.id));
            }
            return ids;
        });
    }

    /** The first page of promotions. */
    public LiveData<List<PromotionItem>> getTopPromotions() {
        return getPromotionPage(0, 10);
    }

    /** Page pageIndex of pageSize promotions; stays unset when the server fails. */
    public LiveData<List<PromotionItem>> getPromotionPage(int pageIndex, int pageSize) {
        MutableLiveData<List<PromotionItem>> page = new MutableLiveData<>();
        ApiClient.create(PromotionService.class).getPromotions(PromotionService.currentAccount(),
                "page", pageIndex * pageSize, pageSize).enqueue(new Callback<List<PromotionItem>>() {
            @Override
            public void onResponse(Call<List<PromotionItem>> call, Response<List<PromotionItem>> response) {
                if (response.isSuccessful()) {
                    page.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<PromotionItem>> call, Throwable t) {
            }
        });
        return page;
    }

    public LiveData<Boolean> isCompleted(long promotionId) {
        MutableLiveData<Boolean> completed = new MutableLiveData<>();
        ApiClient.create(PromotionService.class).isCompleted(PromotionService.currentAccount(), promotionId)
                .enqueue(new Callback<PromotionService.Result>() {
                    @Override
                    public void onResponse(Call<PromotionService.Result> call, Response<PromotionService.Result> response) {
                        completed.setValue(response.isSuccessful() && response.body() != null && response.body().success);
                    }

                    @Override
                    public void onFailure(Call<PromotionService.Result> call, Throwable t) {
                        completed.setValue(false);
                    }
                });
        return completed;
    }

    /** Tells the server the account clicked the ad; nothing to show back. */
    public void recordClick(String adId) {
        ApiClient.create(PromotionService.class).recordClick(PromotionService.currentAccount(), adId)
                .enqueue(new Callback<PromotionService.Result>() {
                    @Override
                    public void onResponse(Call<PromotionService.Result> call, Response<PromotionService.Result> response) {
                    }

                    @Override
                    public void onFailure(Call<PromotionService.Result> call, Throwable t) {
                        AppLog.d("PromotionAdManager", "click not recorded: " + t);
                    }
                });
    }

    /** A promotion was taken up (its showtime selected or its link used). */
    public void record(String promotionKey) {
        EventLogger.logEvent("promotion", "record", promotionKey);
    }
}
