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
 * App-server endpoints of the promotion revenue and withdrawal screens (use through
 * ApiClient.create). Amounts are cents; lists are paged by offset and limit.
 */
public interface MoneyService {

    @GET("revenue/summary")
    Call<RevenueSummary> getRevenueSummary(@Query("user_id") String userId);

    @GET("revenue/views")
    Call<List<IncomeRecord>> getIncomeRecords(@Query("user_id") String userId,
                                              @Query("offset") int offset, @Query("limit") int limit);

    @GET("revenue/downloads")
    Call<List<RewardRecord>> getRewardRecords(@Query("user_id") String userId,
                                              @Query("offset") int offset, @Query("limit") int limit);

    @GET("revenue/orders")
    Call<List<WithdrawRecord>> getWithdrawRecords(@Query("user_id") String userId,
                                                  @Query("offset") int offset, @Query("limit") int limit);

    @GET("withdrawal/balance")
    Call<WithdrawalBalance> getBalance(@Query("user_id") String userId);

    @GET("withdrawal/history")
    Call<WithdrawalHistory> getHistory(@Query("user_id") String userId,
                                       @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Asks for the whole withdrawable balance to be paid to the PayPal account.
     */
    @FormUrlEncoded
    @POST("withdrawal/withdraw")
    Call<UnbindResponse> withdraw(@Field("user_id") String userId, @Field("account") String account);

    /**
     * The signed-in user the requests are for.
     */
    static String userId() {
        return AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId();
    }
}
