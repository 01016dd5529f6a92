package com.brivilin.recorder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Body;

/** The Graph API calls of the Facebook live pages. */
public interface FacebookService {

    /** A page or group: {id, name, picture}. */
    @GET("facebook/{id}")
    Call<Map<String, Object>> getNode(@Header("Authorization") String auth, @Path("id") String id);

    /** {data: [{id, name}]} of the pages the user manages. */
    @GET("facebook/me/accounts")
    Call<Map<String, Object>> getPages(@Header("Authorization") String auth);

    /** {data: [{id, name}]} of the groups the user manages. */
    @GET("facebook/me/groups")
    Call<Map<String, Object>> getGroups(@Header("Authorization") String auth);

    @POST("facebook/{target}/live_videos")
    Call<Map<String, Object>> createLive(@Header("Authorization") String auth, @Path("target") String target,
                                         @Body Map<String, Object> live);

    @GET("facebook/live_videos/{id}")
    Call<Map<String, Object>> getLive(@Header("Authorization") String auth, @Path("id") String id);

    /** {url}: the address viewers watch the live with the given ingest address at. */
    @GET("facebook/live_videos/share")
    Call<Map<String, Object>> getShareUrl(@Query("stream_url") String streamUrl);
}
