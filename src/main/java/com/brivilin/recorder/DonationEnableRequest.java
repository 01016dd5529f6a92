package com.brivilin.recorder;

import retrofit2.Call;

/** Switches the user's donations on or off on the app server. */
public class DonationEnableRequest extends ServerRequest<AccountResponse> {

    private final boolean enabled;

    public DonationEnableRequest(ApiCallbacks.Callback<AccountResponse> callback, boolean enabled) {
        super(callback);
        this.enabled = enabled;
    }

    @Override
    Call<AccountResponse> call(PaypalService service, String userId) {
        return service.setDonationEnabled(userId, enabled);
    }
}
