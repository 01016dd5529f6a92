package com.brivilin.recorder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A donation account request to the app server: execute() sends it and reports the answer to the
 * callback on the main thread, a failed status or no answer as onFailure with the reason.
 */
abstract class ServerRequest<T> {

    private final ApiCallbacks.Callback<T> callback;

    ServerRequest(ApiCallbacks.Callback<T> callback) {
        this.callback = callback;
    }

    abstract Call<T> call(PaypalService service, String userId);

    public void execute() {
        call(ApiClient.create(PaypalService.class), PaypalService.userId()).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("ServiceError");
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }
}
