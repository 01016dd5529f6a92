package com.brivilin.recorder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Removes a video from the account's promoted videos on the app server. */
public class PromotionDeleter {

    public interface DeleteListener {
        void onAddResult(boolean success);
    }

    /** The listener hears on the main thread whether the server removed the video. */
    public static void delete(int id, DeleteListener listener) {
        ApiClient.create(PromotionService.class).deleteVideo(id, PromotionService.currentAccount())
                .enqueue(new Callback<PromotionService.Result>() {
                    @Override
                    public void onResponse(Call<PromotionService.Result> call, Response<PromotionService.Result> response) {
                        PromotionService.Result result = response.body();
                        listener.onAddResult(response.isSuccessful() && result != null && result.success);
                    }

                    @Override
                    public void onFailure(Call<PromotionService.Result> call, Throwable t) {
                        listener.onAddResult(false);
                    }
                });
    }
}
