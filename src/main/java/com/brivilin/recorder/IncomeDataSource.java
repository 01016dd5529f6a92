/*
 * Loads the income list page by page from the money service for the current user. The Factory
 * gives the paging library a new source each time the list is built or rebuilt, and publishes that
 * source so observers can reach it.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.List;

/**
 * Paged revenue earned from promotion views.
 */
public class IncomeDataSource extends ServerListDataSource<IncomeRecord> {

    @Override
    List<IncomeRecord> requestPage(int offset, int limit) throws IOException {
        // Asks for the current user's rows starting at offset, at most limit of them, and hands
        // the call to bodyOf to get the page list.
        return bodyOf(ApiClient.create(MoneyService.class).getIncomeRecords(MoneyService.userId(), offset, limit));
    }

    /**
     * Makes a new source per list; liveData holds the current one.
     */
    public static class Factory extends DataSource.Factory<Integer, IncomeRecord> {
        public final MutableLiveData<IncomeDataSource> liveData = new MutableLiveData<>();

        @Override
        public DataSource<Integer, IncomeRecord> create() {
            IncomeDataSource source = new IncomeDataSource();
            // postValue, unlike setValue, may be called off the main thread; observers see the new
            // source on a later main-thread pass.
            liveData.postValue(source);
            return source;
        }
    }
}
