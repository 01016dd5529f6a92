package com.brivilin.recorder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The web APIs a multicast start creates its lives on, and the app's relay that feeds them. */
public interface MulticastService {

    @POST("youtube/v3/liveBroadcasts")
    Call<Map<String, Object>> insertBroadcast(@Header("Authorization") String auth, @Query("part") String part,
                                              @Body Map<String, Object> broadcast);

    @POST("youtube/v3/liveStreams")
    Call<Map<String, Object>> insertStream(@Header("Authorization") String auth, @Query("part") String part,
                                           @Body Map<String, Object> stream);

    @POST("youtube/v3/liveBroadcasts/bind")
    Call<Map<String, Object>> bindBroadcast(@Header("Authorization") String auth, @Query("id") String id,
                                            @Query("streamId") String streamId, @Query("part") String part);

    /** Graph API: a live video on the user's timeline ("me"), a page or a group. */
    @POST("facebook/{target}/live_videos")
    Call<Map<String, Object>> createFacebookLive(@Header("Authorization") String auth, @Path("target") String target,
                                                 @Body Map<String, Object> live);

    @POST("twitch/streams")
    Call<Map<String, Object>> createTwitchStream(@Header("Authorization") String auth, @Body Map<String, Object> stream);

    /** The app's relay: one RTMP address that is pushed on to every target. */
    @POST("multicast/relays")
    Call<Map<String, Object>> createRelay(@Body Map<String, Object> relay);
}
