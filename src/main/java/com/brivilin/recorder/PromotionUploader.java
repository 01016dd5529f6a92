/*
 * Builds an UploadRequest from the path, local id and chosen product ids, and posts it for the
 * signed-in account. Both the response and the failure path end in finished, which logs the
 * outcome and tells the listener. The listener is read when the call completes, so one set or
 * replaced after upload still gets that result.
 */
package com.brivilin.recorder;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Adds a local video, with the products it promotes, to the account's promoted videos. */
public class PromotionUploader {

    public interface UploadListener {
        void onAddFinished(boolean success);
    }

    private UploadListener listener;

    public PromotionUploader(Context context) {
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    /** The listener hears on the main thread whether the server added the video. */
    public void upload(String path, long id, long[] chooseIds) {
        PromotionService.UploadRequest request = new PromotionService.UploadRequest();
        request.path = path;
        request.localId = id;
        request.productIds = chooseIds;
        ApiClient.create(PromotionService.class).addVideo(PromotionService.currentAccount(), request)
                .enqueue(new Callback<PromotionService.Result>() {
                    @Override
                    public void onResponse(Call<PromotionService.Result> call, Response<PromotionService.Result> response) {
                        PromotionService.Result result = response.body();
                        // Success needs an HTTP 2xx, a parsed body and the server's own success
                        // flag; a 2xx with success false counts as failure.
                        finished(response.isSuccessful() && result != null && result.success);
                    }

                    @Override
                    public void onFailure(Call<PromotionService.Result> call, Throwable t) {
                        finished(false);
                    }
                });
    }

    private void finished(boolean success) {
        AppLog.d("PromotionUploader", "upload of a promotion video: " + success);
        // With no listener the result is only logged.
        if (listener != null) {
            listener.onAddFinished(success);
        }
    }
}
