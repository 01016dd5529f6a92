package com.brivilin.recorder;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A list that loads its items page by page from a data source (the project's copy of the paging
 * library's PagedList, contiguous form without placeholders). The first page is loaded when the
 * list is built; {@link #loadAround(int)} fetches the next page on the background executor once an
 * index comes within the prefetch distance of the end. Results arrive on the main thread and are
 * reported to the registered callbacks.
 */
public class PagedList<T> extends AbstractList<T> {

    private final ContiguousDataSource<?, T> dataSource;
    private final Executor mainThreadExecutor;
    private final Executor backgroundExecutor;
    private final Config config;
    private final ArrayList<T> items = new ArrayList<>();
    private final List<WeakReference<Callback>> callbacks = new ArrayList<>();
    private int lastLoad;
    private boolean appendPending;
    private boolean endReached;
    private volatile boolean detached;

    private final PageResult.Receiver<T> receiver = new PageResult.Receiver<T>() {
        @Override
        void onPageResult(int type, PageResult<T> pageResult) {
            if (pageResult.isInvalid()) {
                detach();
                return;
            }
            if (detached) {
                return;
            }
            List<T> page = pageResult.page;
            if (type == PageResult.INIT) {
                int start = items.size();
                items.addAll(page);
                notifyInserted(start, page.size());
            } else if (type == PageResult.APPEND) {
                appendPending = false;
                if (page.isEmpty()) {
                    endReached = true;
                } else {
                    int start = items.size();
                    items.addAll(page);
                    notifyInserted(start, page.size());
                    scheduleAppendIfNeeded();
                }
            }
        }
    };

    PagedList(ContiguousDataSource<?, T> dataSource, Executor mainThreadExecutor,
              Executor backgroundExecutor, Config config) {
        this.dataSource = dataSource;
        this.mainThreadExecutor = mainThreadExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.config = config;
        if (dataSource.isInvalid()) {
            detach();
        } else {
            dataSource.dispatchLoadInitial(null, config.initialLoadSizeHint, config.pageSize,
                    false, mainThreadExecutor, receiver);
        }
    }

    /**
     * Builds the list on the calling thread (normally the background executor), running the first
     * load there.
     */
    @SuppressWarnings("unchecked")
    static <K, T> PagedList<T> create(DataSource<K, T> dataSource, Executor mainThreadExecutor,
                                      Executor backgroundExecutor, Config config) {
        ContiguousDataSource<?, T> contiguous;
        if (dataSource.isContiguous()) {
            contiguous = (ContiguousDataSource<?, T>) dataSource;
        } else {
            contiguous = ((PositionalDataSource<T>) dataSource).asLegacyDataSource();
        }
        return new PagedList<>(contiguous, mainThreadExecutor, backgroundExecutor, config);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Stops all further loading, e.g. once the data source is invalid.
     */
    public void detach() {
        detached = true;
    }

    /**
     * Tells the list that the item at index is being shown, so the next page is fetched when the
     * end is near. Call on the main thread.
     */
    public void loadAround(int index) {
        lastLoad = index;
        scheduleAppendIfNeeded();
    }

    private void scheduleAppendIfNeeded() {
        if (appendPending || endReached || detached || items.isEmpty()) {
            return;
        }
        if (lastLoad < items.size() - config.prefetchDistance) {
            return;
        }
        appendPending = true;
        final int endIndex = items.size() - 1;
        final T endItem = items.get(endIndex);
        backgroundExecutor.execute(() -> {
            if (dataSource.isInvalid()) {
                detach();
            } else {
                dataSource.dispatchLoadAfter(endIndex, endItem, config.pageSize,
                        mainThreadExecutor, receiver);
            }
        });
    }

    /**
     * Registers a callback for items loaded later; held weakly, so the owner must keep it.
     */
    public void addWeakCallback(Callback callback) {
        callbacks.add(new WeakReference<>(callback));
    }

    public void removeWeakCallback(Callback callback) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            Callback c = callbacks.get(i).get();
            if (c == null || c == callback) {
                callbacks.remove(i);
            }
        }
    }

    private void notifyInserted(int position, int count) {
        if (count == 0) {
            return;
        }
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            Callback c = callbacks.get(i).get();
            if (c == null) {
                callbacks.remove(i);
            } else {
                c.onInserted(position, count);
            }
        }
    }

    /**
     * Told about items that the list gains after it was handed out.
     */
    public abstract static class Callback {
        public abstract void onInserted(int position, int count);
    }

    /**
     * How the list loads: page size, first load size, prefetch distance, placeholders.
     */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private int initialLoadSizeHint = -1;
            private boolean enablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            /**
             * Prefetch distance defaults to the page size, the first load to three pages.
             */
            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                if (prefetchDistance < 0) {
                    prefetchDistance = pageSize;
                }
                if (initialLoadSizeHint < 0) {
                    initialLoadSizeHint = pageSize * 3;
                }
                if (!enablePlaceholders && prefetchDistance == 0) {
                    throw new IllegalArgumentException("Placeholders and prefetch are the only ways"
                            + " to trigger loading of more data in the PagedList, so either"
                            + " placeholders must be enabled, or prefetch distance must be > 0.");
                }
                return new Config(pageSize, prefetchDistance, initialLoadSizeHint);
            }
        }
    }
}
