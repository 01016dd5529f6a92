package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The promotion videos: local videos that can be added, and the number of videos the account
 * promotes on the app server.
 */
public class PromotionVideoRepository {

    private static PromotionVideoRepository instance;

    private final MutableLiveData<List<ShareVideoInfo>> shareVideoInfos = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalCount = new MutableLiveData<>();

    private PromotionVideoRepository() {
    }

    public static synchronized PromotionVideoRepository getInstance() {
        if (instance == null) {
            instance = new PromotionVideoRepository();
        }
        return instance;
    }

    /** Reads the local promotion videos again and returns the LiveData that holds them. */
    public LiveData<List<ShareVideoInfo>> getShareVideoInfos() {
        shareVideoInfos.setValue(LocalVideoStore.getVideos(RecorderRecorderApplication.getInstance()));
        return shareVideoInfos;
    }

    /** Asks the server for the count again; loading the video list also updates it. */
    public LiveData<Integer> getTotalCount() {
        ApiClient.create(PromotionService.class).getVideos(PromotionService.currentAccount(), 0, 1)
                .enqueue(new Callback<PromotionService.VideoPage>() {
                    @Override
                    public void onResponse(Call<PromotionService.VideoPage> call, Response<PromotionService.VideoPage> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            totalCount.setValue(response.body().total);
                        }
                    }

                    @Override
                    public void onFailure(Call<PromotionService.VideoPage> call, Throwable t) {
                    }
                });
        return totalCount;
    }

    void postTotalCount(int count) {
        totalCount.postValue(count);
    }
}
