/*
 * Declares the Retrofit endpoints of the feed server. Each method returns a Call that does nothing
 * until it is executed or enqueued, for example with a FeedCallback. Reads are GETs. Subscription
 * is set with POST and cleared with DELETE on the same path. Chat messages and comments are posted
 * as form fields. Retrofit leaves out a query parameter whose value is null, so a null user_id is
 * simply not sent.
 */
package com.brivilin.recorder;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The live feed server: live streams, channels, subscriptions, donate pages, chat and comments. */
public interface FeedService {

    /**
     * Paging is by page number and page size, and both are always sent as query values.
     */
    @GET("feed/lives")
    Call<List<ChannelVideo>> getLives(@Query("page") int page, @Query("size") int size,
            @Query("user_id") String userId);

    @GET("feed/channels/{channelId}/videos")
    Call<List<ChannelVideo>> getChannelVideos(@Path("channelId") String channelId, @Query("page") int page,
            @Query("size") int size, @Query("user_id") String userId);

    @GET("feed/channels/{channelId}")
    Call<ChannelSubscribeInfo> getChannelInfo(@Path("channelId") String channelId, @Query("user_id") String userId);

    /**
     * subscribe and unsubscribe share one path and differ only in the HTTP method; both answer
     * with the channel's subscription info.
     */
    @POST("feed/channels/{channelId}/subscription")
    Call<ChannelSubscribeInfo> subscribe(@Path("channelId") String channelId, @Query("user_id") String userId);

    @DELETE("feed/channels/{channelId}/subscription")
    Call<ChannelSubscribeInfo> unsubscribe(@Path("channelId") String channelId, @Query("user_id") String userId);

    @GET("feed/channels/{channelId}/donate")
    Call<DonateInfo> getDonateInfo(@Path("channelId") String channelId);

    @GET("feed/videos/{videoId}/viewers")
    Call<WatcherCountLoader.Count> getWatcherCount(@Path("videoId") String videoId);

    @GET("feed/chats/{chatId}/messages")
    Call<List<LiveMessages.Message>> getChatMessages(@Path("chatId") String chatId);

    @FormUrlEncoded
    @POST("feed/chats/{chatId}/messages")
    Call<LiveMessages.Message> sendChatMessage(@Path("chatId") String chatId, @Field("user_id") String userId,
            @Field("user_name") String userName, @Field("text") String text);

    /**
     * The reply comes back as a raw ResponseBody, with no conversion.
     */
    @DELETE("feed/chats/{chatId}/messages/{messageId}")
    Call<ResponseBody> deleteChatMessage(@Path("chatId") String chatId, @Path("messageId") String messageId,
            @Query("user_id") String userId);

    @GET("feed/videos/{videoId}/comments")
    Call<List<LiveMessages.Message>> getComments(@Path("videoId") String videoId);

    @FormUrlEncoded
    @POST("feed/videos/{videoId}/comments")
    Call<LiveMessages.Message> sendComment(@Path("videoId") String videoId, @Field("user_id") String userId,
            @Field("user_name") String userName, @Field("text") String text);
}
