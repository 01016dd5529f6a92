package com.brivilin.recorder;

import retrofit2.Call;

/** Removes the user's PayPal account from the app server. */
public class UnbindRequest extends ServerRequest<UnbindResponse> {

    public UnbindRequest(ApiCallbacks.Callback<UnbindResponse> callback) {
        super(callback);
    }

    @Override
    Call<UnbindResponse> call(PaypalService service, String userId) {
        return service.unbind(userId);
    }
}
