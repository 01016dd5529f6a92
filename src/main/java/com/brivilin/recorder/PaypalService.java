package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * App-server endpoints of the live donation tools (use through ApiClient.create): the user's
 * PayPal account and donation settings, the PayPal account check, the donation ranking, the live
 * goals' progress and the message robot's custom replies. Amounts are cents.
 */
public interface PaypalService {

    @GET("donation/available")
    Call<DonateAvailableResponse> checkDonateAvailable();

    @GET("donation/range")
    Call<DonationRangeResponse> getDonationRange();

    @GET("paypal/check")
    Call<PaypalCheckResponse> checkAccount(@Query("account") String account);

    @FormUrlEncoded
    @POST("donation/account")
    Call<AccountResponse> saveAccount(@Field("user_id") String userId, @Field("account") String account);

    @FormUrlEncoded
    @POST("donation/unbind")
    Call<UnbindResponse> unbind(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("donation/min_reward")
    Call<AccountResponse> setMinReward(@Field("user_id") String userId, @Field("min_reward") long cents);

    @FormUrlEncoded
    @POST("donation/enable")
    Call<AccountResponse> setDonationEnabled(@Field("user_id") String userId, @Field("enabled") boolean enabled);

    @GET("donation/ranking")
    Call<List<RemindMessage>> getRanking(@Query("user_id") String userId, @Query("range") int rangeDays);

    /** New subscribers and donations of the user's live since the given time (ms). */
    @GET("live/goal_progress")
    Call<LiveGoalManager.GoalProgress> getGoalProgress(@Query("user_id") String userId, @Query("since") long since);

    @GET("robot/replies")
    Call<List<CustomReplyItem>> getCustomReplies(@Query("user_id") String userId);

    @FormUrlEncoded
    @POST("robot/reply")
    Call<UnbindResponse> saveCustomReply(@Field("user_id") String userId, @Field("id") long id,
                                         @Field("content") String content, @Field("enabled") boolean enabled,
                                         @Field("duration") long duration);

    @FormUrlEncoded
    @POST("robot/reply/delete")
    Call<UnbindResponse> deleteCustomReply(@Field("user_id") String userId, @Field("id") long id);

    /** The signed-in user the requests are for. */
    static String userId() {
        return AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId();
    }
}
