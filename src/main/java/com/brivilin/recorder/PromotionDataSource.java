package com.brivilin.recorder;

import android.arch.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.List;

/**
 * Pages the promotions on offer from the app server; key names the list that asks
 * ("promotion_classic", "promotion_flip").
 */
public class PromotionDataSource extends ServerListDataSource<PromotionItem> {
    private final String key;

    PromotionDataSource(String key) {
        this.key = key;
    }

    @Override
    List<PromotionItem> requestPage(int offset, int limit) throws IOException {
        return bodyOf(ApiClient.create(PromotionService.class)
                .getPromotions(PromotionService.currentAccount(), key, offset, limit));
    }

    /** Makes a new source per list; liveData holds the current one. */
    public static class Factory extends DataSource.Factory<Integer, PromotionItem> {
        public final MutableLiveData<PromotionDataSource> liveData = new MutableLiveData<>();
        private final String key;

        public Factory(String key) {
            this.key = key;
        }

        @Override
        public DataSource<Integer, PromotionItem> create() {
            PromotionDataSource source = new PromotionDataSource(key);
            liveData.postValue(source);
            return source;
        }
    }
}
