/*
 * Sends the minimum accepted donation in cents; call() is given the service and user id to build
 * the request.
 */
package com.brivilin.recorder;

import retrofit2.Call;

/** Sets the smallest donation (cents) the user accepts. */
public class MinRewardRequest extends ServerRequest<AccountResponse> {

    private final long cents;

    public MinRewardRequest(ApiCallbacks.Callback<AccountResponse> callback, long cents) {
        super(callback);
        this.cents = cents;
    }

    @Override
    Call<AccountResponse> call(PaypalService service, String userId) {
        return service.setMinReward(userId, cents);
    }
}
