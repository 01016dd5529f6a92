package com.brivilin.recorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages the account's promoted videos from the app server by position; each page also updates
 * the repository's total count.
 */
public class VideoDataSourceFactory extends ServerListDataSource<PromotionVideo> {

    /** Makes a new source for each (re)built list. */
    public static class VideoDataSourceFactoryBuilder extends DataSource.Factory<Integer, PromotionVideo> {
        @Override
        public DataSource<Integer, PromotionVideo> create() {
            return new VideoDataSourceFactory();
        }
    }

    @Override
    List<PromotionVideo> requestPage(int offset, int limit) throws IOException {
        PromotionService.VideoPage page = bodyOf(ApiClient.create(PromotionService.class)
                .getVideos(PromotionService.currentAccount(), offset, limit));
        if (page == null) {
            return null;
        }
        PromotionVideoRepository.getInstance().postTotalCount(page.total);
        return page.videos == null ? new ArrayList<>() : page.videos;
    }
}
