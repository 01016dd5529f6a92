package com.brivilin.recorder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Keeps the message robot's custom replies on the app server. */
public class ModeratorAuthorizer {

    public interface SaveCallback {
        void onSuccess();

        void onFail(String errorMessage);
    }

    public interface DeleteCallback {
        void onSuccess();

        void onFail(String errorMessage);
    }

    public static void saveCustomReply(CustomReplyItem item, SaveCallback callback) {
        ApiClient.create(PaypalService.class).saveCustomReply(PaypalService.userId(), item.id, item.content,
                item.enabled, item.duration).enqueue(answer(callback::onSuccess, callback::onFail));
    }

    public static void deleteCustomReply(long id, DeleteCallback callback) {
        ApiClient.create(PaypalService.class).deleteCustomReply(PaypalService.userId(), id)
                .enqueue(answer(callback::onSuccess, callback::onFail));
    }

    private interface Failure {
        void onFail(String message);
    }

    private static Callback<UnbindResponse> answer(Runnable success, Failure failure) {
        return new Callback<UnbindResponse>() {
            @Override
            public void onResponse(Call<UnbindResponse> call, Response<UnbindResponse> response) {
                UnbindResponse body = response.body();
                if (body != null && body.code == 0) {
                    success.run();
                } else {
                    failure.onFail(body == null ? "ServiceError" : body.message);
                }
            }

            @Override
            public void onFailure(Call<UnbindResponse> call, Throwable t) {
                failure.onFail(String.valueOf(t.getMessage()));
            }
        };
    }
}
