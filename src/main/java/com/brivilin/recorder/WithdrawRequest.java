package com.brivilin.recorder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the app server to pay the user's balance to a PayPal account. The callback is told on the
 * main thread: success when the server answers code 0, otherwise failure with its message.
 */
public class WithdrawRequest {
    private final String account;
    private final ApiCallbacks.Callback<UnbindResponse> callback;

    public WithdrawRequest(String account, ApiCallbacks.Callback<UnbindResponse> callback) {
        this.account = account;
        this.callback = callback;
    }

    public void execute() {
        ApiClient.create(MoneyService.class).withdraw(MoneyService.userId(), account)
                .enqueue(new Callback<UnbindResponse>() {
                    @Override
                    public void onResponse(Call<UnbindResponse> call, Response<UnbindResponse> response) {
                        UnbindResponse body = response.body();
                        if (response.isSuccessful() && body != null && body.code == 0) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(body != null ? body.message : "http " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<UnbindResponse> call, Throwable t) {
                        callback.onFailure(t.getMessage());
                    }
                });
    }
}
