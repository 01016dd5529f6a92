package com.brivilin.recorder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The Twitch stream a multicast start creates, and the app's relay that feeds all its lives. */
public interface MulticastService {

    @POST("twitch/streams")
    Call<Map<String, Object>> createTwitchStream(@Header("Authorization") String auth, @Body Map<String, Object> stream);

    /** The app's relay: one RTMP address that is pushed on to every target. */
    @POST("multicast/relays")
    Call<Map<String, Object>> createRelay(@Body Map<String, Object> relay);
}
