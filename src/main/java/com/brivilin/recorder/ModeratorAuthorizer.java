/*
 * Sends save and delete requests for the robot's custom replies with the signed-in user's id, and
 * turns each reply into success or an error message through one shared Retrofit callback.
 * authorize decides locally, from the saved account alone, whether the robot may be made a
 * moderator.
 */
package com.brivilin.recorder;

import retrofit2.Call;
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

    /**
     * Success only when a body arrived with code 0. A missing body reports ServiceError, and a
     * nonzero code reports the server's message.
     */
    private static retrofit2.Callback<UnbindResponse> answer(Runnable success, Failure failure) {
        return new retrofit2.Callback<UnbindResponse>() {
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
                // A failure without a message reports the text null, since String.valueOf turns a
                // null message into that word.
                failure.onFail(String.valueOf(t.getMessage()));
            }
        };
    }

    /** Told whether the message robot was made a moderator of the live chat. */
    public interface Callback {
        void onSuccess(String accessToken);

        /** 1: no signed-in account; 2: live streaming is not enabled on the account. */
        void onFailure(int code);
    }

    /** Authorizes with the signed-in account, whose live streaming must be enabled. */
    public static void authorize(Callback callback) {
        AccountManager account = AccountManager.getInstance(com.brivilin.screen.recorder.RecorderRecorderApplication.getInstance());
        // Sign-in is checked first, so an account that is both signed out and not live-enabled
        // fails with 1.
        if (!account.isLoggedIn()) {
            callback.onFailure(1);
        } else if (!account.isLiveEnabled()) {
            callback.onFailure(2);
        } else {
            // The stored token is passed on as it is; no request is made to check it.
            callback.onSuccess(account.getToken());
        }
    }
}
