package com.brivilin.recorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Pages the account's promoted videos from the app server by position. Loads run on the paging
 * fetch thread, so the calls are made synchronously. A failed load gives an empty page.
 */
public class VideoDataSourceFactory extends PositionalDataSource<PromotionVideo> {

    /** Makes a new source for each (re)built list. */
    public static class VideoDataSourceFactoryBuilder extends DataSource.Factory<Integer, PromotionVideo> {
        @Override
        public DataSource<Integer, PromotionVideo> create() {
            return new VideoDataSourceFactory();
        }
    }

    private PromotionService.VideoPage fetch(int offset, int limit) {
        try {
            Response<PromotionService.VideoPage> response = ApiClient.create(PromotionService.class)
                    .getVideos(PromotionService.currentAccount(), offset, limit).execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (IOException | RuntimeException e) {
            AppLog.d("VideoDataSource", "load failed: " + e);
            return null;
        }
    }

    private static List<PromotionVideo> videos(PromotionService.VideoPage page) {
        return page == null || page.videos == null ? new ArrayList<>() : page.videos;
    }

    @Override
    public void loadInitial(InitialRequest request, InitialCallback<PromotionVideo> callback) {
        PromotionService.VideoPage page = fetch(request.requestedStartPosition, request.requestedLoadSize);
        if (page != null) {
            PromotionVideoRepository.getInstance().postTotalCount(page.total);
        }
        callback.onResult(videos(page), request.requestedStartPosition);
    }

    @Override
    public void loadRange(RangeRequest request, RangeCallback<PromotionVideo> callback) {
        callback.onResult(videos(fetch(request.startPosition, request.loadSize)));
    }
}
