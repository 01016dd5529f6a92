package com.brivilin.recorder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A feed request's callback: a 2xx answer goes to onSuccess, anything else (an error code or no
 * answer) to onError. A cancelled call is told nothing, so a closed screen hears no more.
 */
public abstract class FeedCallback<T> implements Callback<T> {

    protected abstract void onSuccess(T body);

    protected abstract void onError(ErrorInfo error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (call.isCanceled()) {
            return;
        }
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(new ErrorInfo(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            onError(new ErrorInfo(-1, String.valueOf(t)));
        }
    }
}
