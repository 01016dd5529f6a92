/*
 * Each request's Call stays in a shared list until its reply arrives, so release can cancel the
 * calls still pending and then drop them all.
 */
package com.brivilin.recorder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** Asks the feed server for a channel's donate page. */
public class DonateInfoManager {

    private static final List<Call<?>> CALLS = new ArrayList<>();

    public interface Callback {
        void onSuccess(DonateInfo info);

        void onFailure(ErrorInfo error);
    }

    public static void requestDonateInfo(String channelId, final Callback callback) {
        Call<DonateInfo> call = ApiClient.create(FeedService.class).getDonateInfo(channelId);
        CALLS.add(call);
        call.enqueue(new FeedCallback<DonateInfo>() {
            @Override
            protected void onSuccess(DonateInfo body) {
                // The call leaves the list before the caller is told, so a later release does not
                // try to cancel a finished call.
                CALLS.remove(call);
                callback.onSuccess(body);
            }

            @Override
            protected void onError(ErrorInfo error) {
                CALLS.remove(call);
                callback.onFailure(error);
            }
        });
    }

    /** Cancels the requests still running. */
    public static void release() {
        for (Call<?> call : CALLS) {
            call.cancel();
        }
        CALLS.clear();
    }
}
