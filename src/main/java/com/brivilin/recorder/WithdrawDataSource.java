/*
 * Loads withdraw records page by page from the money service for the current user; the Factory
 * builds a new source on each create call.
 */
package com.brivilin.recorder;

import java.io.IOException;
import java.util.List;

/**
 * Paged revenue earned from promotion orders.
 */
public class WithdrawDataSource extends ServerListDataSource<WithdrawRecord> {

    @Override
    List<WithdrawRecord> requestPage(int offset, int limit) throws IOException {
        // The offset and limit go to the server as given, and bodyOf's result is the page.
        return bodyOf(ApiClient.create(MoneyService.class).getWithdrawRecords(MoneyService.userId(), offset, limit));
    }

    public static class Factory extends DataSource.Factory<Integer, WithdrawRecord> {
        @Override
        public DataSource<Integer, WithdrawRecord> create() {
            return new WithdrawDataSource();
        }
    }
}
