package com.brivilin.recorder;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * App-server endpoints of the promotion module (made through ApiClient.create). The account is
 * the signed-in account name.
 */
public interface PromotionService {

    /** The signed-in account name the calls are made for. */
    static String currentAccount() {
        return AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getAccountName();
    }

    /** One page of the promotions on offer; from names the list that asks. */
    @GET("promotion/promotions")
    Call<List<PromotionItem>> getPromotions(@Query("account") String account, @Query("from") String from,
                                            @Query("offset") int offset, @Query("limit") int limit);

    /** Records that the account clicked a promotion's ad (share or download). */
    @POST("promotion/click")
    Call<Result> recordClick(@Query("account") String account, @Query("ad_id") String adId);

    /** Whether the account has completed (clicked through) a promotion. */
    @GET("promotion/completed")
    Call<Result> isCompleted(@Query("account") String account, @Query("id") long id);

    /** The items (intro/outro, banner, logo, video on video, live pause, product video) of a promotion's ad set. */
    @GET("promotion/adinfos")
    Call<List<AdInfo>> getAdInfos(@Query("account") String account, @Query("ad_set_id") long adSetId,
                                  @Query("ad_set_type") String adSetType);

    /** One page of the account's promoted videos, with the total count. */
    @GET("promotion/videos")
    Call<VideoPage> getVideos(@Query("account") String account, @Query("offset") int offset,
                              @Query("limit") int limit);

    /** Adds a local video to the account's promoted videos. */
    @POST("promotion/videos")
    Call<Result> addVideo(@Query("account") String account, @Body UploadRequest request);

    @DELETE("promotion/videos/{id}")
    Call<Result> deleteVideo(@Path("id") int id, @Query("account") String account);

    /** Whether the account may promote, and which of its videos break the rules. */
    @GET("promotion/validity")
    Call<ValidityInfo> getValidity(@Query("account") String account);

    /** The live promotion currently handed out. */
    @GET("promotion/status")
    Call<PromotionStatus> getStatus(@Query("account") String account);

    class VideoPage {
        public int total;
        public List<PromotionVideo> videos;
    }

    class UploadRequest {
        public String path;
        public long localId;
        public long[] productIds;
    }

    class Result {
        public boolean success;
    }

    class PromotionStatus {
        public boolean enabled;
        public long promotionId;
        public String pauseImageUrl;
        public String adName;
        public String adSource;
        public String promotionText;
    }

    class AdInfo {
        public long id;
        public int type;
        public String adType;
        public String title;
        public String subtitle;
        public String chargeType;
        public String benefit;
        public String imageUrl;
        public String iconUrl;
        public String logoName;
        public String promotionKey;
        public String videoUrl;
    }
}
