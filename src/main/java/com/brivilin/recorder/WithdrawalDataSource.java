/*
 * Pages through the signed-in user's withdrawal history: each requestPage asks the money service
 * for one page by offset and limit and returns its items, and the builder makes a new source on
 * each create call.
 */
package com.brivilin.recorder;

import java.io.IOException;
import java.util.List;

/**
 * Paged withdrawal history of the signed-in user.
 */
public class WithdrawalDataSource extends ServerListDataSource<WithdrawalHistory.WithdrawalHistoryItem> {

    @Override
    List<WithdrawalHistory.WithdrawalHistoryItem> requestPage(int offset, int limit) throws IOException {
        WithdrawalHistory history = bodyOf(ApiClient.create(MoneyService.class)
                .getHistory(MoneyService.userId(), offset, limit));
        // A null history body gives a null page rather than an empty list.
        return history == null ? null : history.items;
    }

    public static class WithdrawalDataSourceBuilder
            extends DataSource.Factory<Integer, WithdrawalHistory.WithdrawalHistoryItem> {
        @Override
        public DataSource<Integer, WithdrawalHistory.WithdrawalHistoryItem> create() {
            return new WithdrawalDataSource();
        }
    }
}
