/*
 * Loads download-revenue records page by page from the server, passing each page's offset and
 * limit with the user's id. Factory gives the paging library a new source each time one is needed.
 */
package com.brivilin.recorder;

import java.io.IOException;
import java.util.List;

/**
 * Paged revenue earned from promotion downloads.
 */
public class RewardDataSource extends ServerListDataSource<RewardRecord> {

    @Override
    List<RewardRecord> requestPage(int offset, int limit) throws IOException {
        return bodyOf(ApiClient.create(MoneyService.class).getRewardRecords(MoneyService.userId(), offset, limit));
    }

    public static class Factory extends DataSource.Factory<Integer, RewardRecord> {
        @Override
        public DataSource<Integer, RewardRecord> create() {
            return new RewardDataSource();
        }
    }
}
