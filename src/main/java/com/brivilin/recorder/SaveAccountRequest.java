/*
 * Sends the given account string for the user through the PayPal service; ServerRequest.execute
 * supplies the service and user id and reports the answer to the callback.
 */
package com.brivilin.recorder;

import retrofit2.Call;

/** Saves the user's PayPal account on the app server. */
public class SaveAccountRequest extends ServerRequest<AccountResponse> {

    private final String account;

    public SaveAccountRequest(ApiCallbacks.Callback<AccountResponse> callback, String account) {
        super(callback);
        this.account = account;
    }

    @Override
    Call<AccountResponse> call(PaypalService service, String userId) {
        return service.saveAccount(userId, account);
    }
}
