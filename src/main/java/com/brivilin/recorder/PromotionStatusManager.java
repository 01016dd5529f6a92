/*
 * Keeps one shared instance whose lastRefresh timestamp throttles the network call. refresh stamps
 * it before the request goes out, and a failed or empty response resets it to zero so the next
 * refresh goes through at once. Only a successful response with a body is written to
 * PromotionConfig.
 */
package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the live promotion the app server currently hands out and stores it in
 * PromotionConfig. Without force, a refresh made in the last minute is not repeated.
 */
public class PromotionStatusManager {

    private static final long MIN_INTERVAL_MS = 60 * 1000;
    private static PromotionStatusManager instance;

    /**
     * Zero means no refresh counts yet, so the throttle check lets the next call pass.
     */
    private long lastRefresh;

    public static synchronized PromotionStatusManager getInstance() {
        if (instance == null) {
            instance = new PromotionStatusManager();
        }
        return instance;
    }

    public void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // Example: after a refresh at 10,000 ms, a call without force at 50,000 ms returns early
        // because 40,000 < 60,000; at 70,500 ms the call goes out.
        if (!force && lastRefresh != 0 && now - lastRefresh < MIN_INTERVAL_MS) {
            return;
        }
        // Set before the response arrives, so calls made while a request is in flight are
        // throttled too.
        lastRefresh = now;
        ApiClient.create(PromotionService.class).getStatus(PromotionService.currentAccount())
                .enqueue(new Callback<PromotionService.PromotionStatus>() {
                    @Override
                    public void onResponse(Call<PromotionService.PromotionStatus> call,
                                           Response<PromotionService.PromotionStatus> response) {
                        PromotionService.PromotionStatus s = response.body();
                        if (!response.isSuccessful() || s == null) {
                            lastRefresh = 0;
                            return;
                        }
                        PromotionConfig.getInstance(RecorderRecorderApplication.getInstance())
                                .setPromotion(s.enabled, s.promotionId, s.pauseImageUrl, s.adName,
                                        s.adSource, s.promotionText);
                    }

                    @Override
                    public void onFailure(Call<PromotionService.PromotionStatus> call, Throwable t) {
                        lastRefresh = 0;
                    }
                });
    }
}
