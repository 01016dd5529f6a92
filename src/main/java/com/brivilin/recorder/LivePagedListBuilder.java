package com.brivilin.recorder;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Builds a LiveData of PagedList from a data source factory. The list is built (first page loaded)
 * on the IO executor when the LiveData becomes active; when the data source is invalidated a new
 * source and list are made and posted.
 */
public class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public LiveData<PagedList<Value>> build() {
        final Executor mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor();
        final Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        return new LiveData<PagedList<Value>>() {
            private boolean started;
            private DataSource<Key, Value> dataSource;
            private final Object loadLock = new Object();
            private final DataSource.InvalidatedCallback invalidatedCallback =
                    () -> mainThreadExecutor.execute(this::load);

            @Override
            protected void onActive() {
                if (!started) {
                    started = true;
                    load();
                }
            }

            private void load() {
                fetchExecutor.execute(() -> {
                    synchronized (loadLock) {
                        if (dataSource != null) {
                            dataSource.removeInvalidatedCallback(invalidatedCallback);
                        }
                        dataSource = dataSourceFactory.create();
                        dataSource.addInvalidatedCallback(invalidatedCallback);
                        postValue(PagedList.create(dataSource, mainThreadExecutor, fetchExecutor, config));
                    }
                });
            }
        };
    }
}
