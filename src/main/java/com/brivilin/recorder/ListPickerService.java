package com.brivilin.recorder;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/** The lists the live title editors pick from: Twitch games and YouTube categories. */
public interface ListPickerService {

    @GET("twitch/games")
    Call<List<Map<String, Object>>> getTwitchGames(@Header("Authorization") String auth);

    @GET("youtube/v3/videoCategories")
    Call<Map<String, Object>> getYoutubeCategories(@Header("Authorization") String auth, @Query("part") String part,
                                                   @Query("regionCode") String regionCode);
}
