/*
 * Loads items by integer position and adapts that to the keyed page pipeline. The package-private
 * loadInitial and loadRange wrap a PageResult.Receiver in a result callback, build a request
 * object and call the subclass's abstract load method, which answers through that callback. Each
 * callback checks invalidation before turning the list into a PageResult. KeyedPositionalWrapper
 * lets the same source act as a contiguous source keyed by position: it maps append and prepend
 * requests onto loadRange and shares invalidation state with the wrapped source.
 */
package com.brivilin.recorder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Data source whose pages are loaded by integer position.
 *
 * @param <T> Type of items being loaded by the data source.
 */
public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    /**
     * Subclasses load the first page here and answer through one of the callback's two onResult
     * overloads.
     */
    public abstract void loadInitial(InitialRequest request, InitialCallback<T> callback);

    /**
     * The callback wraps the receiver, and the subclass's loadInitial reports only through it, so
     * its result reaches the receiver tagged as an INIT load.
     */
    final void loadInitial(boolean enablePlaceholders, int requestedStartPosition, int requestedLoadSize,
                           int pageSize, Executor fetchExecutor, PageResult.Receiver<T> receiver) {

        InitialResultCallback<T> callback = new InitialResultCallback<>(this, enablePlaceholders,
                pageSize, receiver);
        loadInitial(new InitialRequest(requestedStartPosition, requestedLoadSize, pageSize,
                enablePlaceholders), callback);
        callback.callback.setPostExecutor(fetchExecutor);
    }


    public abstract void loadRange(RangeRequest request, RangeCallback<T> callback);

    final void loadRange(int resultType, int startPosition, int loadSize,
                         Executor fetchExecutor, PageResult.Receiver<T> receiver) {

        // The start position is kept in the callback and becomes the offset of the resulting
        // PageResult, so the subclass's list needs no position of its own.
        RangeCallback<T> callback = new RangeResultCallback<>(this, resultType, startPosition, fetchExecutor, receiver);

        // A zero-size request skips the subclass and delivers an empty list through the same
        // callback, so the receiver still gets a result after the invalidation check;
        // dispatchLoadBefore relies on this when nothing lies before index 0.
        if (loadSize == 0) {
            callback.onResult(Collections.emptyList());
        } else {
            loadRange(new RangeRequest(startPosition, loadSize), callback);
        }
    }

    /**
     * Reports non-contiguous; asLegacyDataSource supplies a contiguous view keyed by position.
     */
    @Override
    boolean isContiguous() {
        return false;
    }

    ContiguousDataSource<Integer, T> asLegacyDataSource() {
        return new KeyedPositionalWrapper<>(this);
    }

    /**
     * Contiguous adapter whose key for an item is its position; loads and invalidation are
     * delegated to the wrapped positional source, so invalidating the wrapper invalidates that
     * source.
     */
    static class KeyedPositionalWrapper<Value> extends ContiguousDataSource<Integer, Value> {
        final PositionalDataSource<Value> source;

        KeyedPositionalWrapper(PositionalDataSource<Value> pds) {
            source = pds;
        }

        @Override
        Integer getKey(int position, Value item) {
            return positionToKey(position, item);
        }

        @Override
        public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
            source.addInvalidatedCallback(onInvalidatedCallback);
        }

        @Override
        public void removeInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
            source.removeInvalidatedCallback(onInvalidatedCallback);
        }

        @Override
        public void invalidate() {
            source.invalidate();
        }

        @Override
        public boolean isInvalid() {
            return source.isInvalid();
        }

        Integer positionToKey(int position, Value item) {
            return position;
        }

        void loadWithKey(Integer key, int requestedLoadSize, int pageSize,
                         boolean placeholdersEnabled, Executor executor,
                         PageResult.Receiver<Value> receiver) {
            // A null key means no anchor, so loading starts at position 0. Placeholders are passed
            // as false whatever placeholdersEnabled says, so the no-placeholder branch of
            // InitialResultCallback runs and the position becomes the PageResult offset.
            int convertPosition = key == null ? 0 : key;
            source.loadInitial(false, convertPosition, requestedLoadSize, pageSize, executor, receiver);
        }

        @Override
        void dispatchLoadInitial(Integer key, int requestedLoadSize, int pageSize,
               boolean placeholdersEnabled, Executor executor,
               PageResult.Receiver<Value> receiver) {
            loadWithKey(key, requestedLoadSize, pageSize, placeholdersEnabled, executor,
                    receiver);
        }

        @Override
        void dispatchLoadAfter(int currentEndIndex, Value currentEndItem, int pageSize,
               Executor executor, PageResult.Receiver<Value> receiver) {
            // An append starts right after the last loaded index.
            int startIndex = currentEndIndex + 1;
            // Asks for one full page from there; with items 0..19 loaded and pageSize 10, indexes
            // 20..29 are requested.
            source.loadRange(PageResult.APPEND, startIndex, pageSize, executor, receiver);
        }

        @Override
        void dispatchLoadBefore(int currentBeginIndex, Value currentBeginItem, int pageSize,
               Executor executor, PageResult.Receiver<Value> receiver) {
            // endIndex is the last index before what is already loaded; the range ends there and
            // reaches back at most one page.
            final int endIndex = currentBeginIndex - 1;
            if (endIndex < 0) {
                // Nothing precedes index 0, so a zero-size load is sent, which returns an empty
                // list without calling the subclass.
                source.loadRange(PageResult.PREPEND, endIndex, 0, executor, receiver);
            } else {
                // Caps the page so the start never goes below 0: begin 10 and pageSize 4 give
                // endIndex 9, size 4 and start 6, loading 6..9; begin 2 gives endIndex 1, size 2
                // and start 0.
                final int loadSize = Math.min(pageSize, endIndex + 1);
                source.loadRange(PageResult.PREPEND, endIndex - loadSize + 1, loadSize, executor, receiver);
            }
        }
    }

    /**
     * Holder object for inputs to {@link #loadInitial(InitialRequest, InitialCallback)}.
     */
    public static class InitialRequest {
        /**
         * Initial load position requested.
         */
        public final int requestedStartPosition;

        /**
         * Requested number of items to load.
         */
        public final int requestedLoadSize;

        /**
         * Page size of the load.
         */
        public final int pageSize;

        /**
         * Whether placeholders are enabled.
         */
        public final boolean placeholdersEnabled;

        public InitialRequest(int requestedStartPosition, int requestedLoadSize, int pageSize,
                              boolean placeholdersEnabled) {
            this.requestedStartPosition = requestedStartPosition;
            this.requestedLoadSize = requestedLoadSize;
            this.pageSize = pageSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }

    }


    /**
     * Holder object for inputs to {@link #loadRange(RangeRequest, RangeCallback)}.
     */
    public static class RangeRequest {
        /**
         * Starting position of load requested.
         */
        public final int startPosition;

        /**
         * Number of items being requested.
         */
        public final int loadSize;

        public RangeRequest(int startPosition, int loadSize) {
            this.startPosition = startPosition;
            this.loadSize = loadSize;
        }

    }


    /**
     * Callback for {@link #loadInitial(InitialRequest, InitialCallback)}.
     *
     * @param <T> Type of items being loaded.
     */
    public abstract static class InitialCallback<T> {
        /**
         * Passes the first page, its position and the total item count.
         */
        public abstract void onResult(List<T> data, int position, int totalCount);

        /**
         * Passes the first page and its position when the total count is unknown.
         */
        public abstract void onResult(List<T> data, int position);
    }


    /**
     * Callback for {@link #loadRange(RangeRequest, RangeCallback)} to return data.
     *
     * @param <T> Type of items being loaded.
     */
    public abstract static class RangeCallback<T> {
        /**
         * Called to pass loaded data from the data source.
         *
         * @param data List of items loaded from the data source.
         */
        public abstract void onResult(List<T> data);

    }


    /**
     * Turns a range list into a PageResult whose only nonzero count argument is the request's
     * start position, so the receiver can place the items.
     */
    static class RangeResultCallback<T> extends RangeCallback<T> {
        private DataSource.LoadCallbackHelper<T> callback;
        private final int positionOffset;

        RangeResultCallback(PositionalDataSource s, int resultType, int positionOffset,
                            Executor mainThreadExecutor, PageResult.Receiver<T> receiver) {
            callback = new DataSource.LoadCallbackHelper<>(s, resultType, mainThreadExecutor, receiver);
            this.positionOffset = positionOffset;
        }

        @Override
        public void onResult(List<T> data) {
            // The data is dispatched only when dispatchInvalidResultIfInvalid returns false;
            // otherwise the helper has already handled the invalid case and the list is dropped.
            if (!callback.dispatchInvalidResultIfInvalid()) {
                callback.dispatchResultToReceiver(new PageResult<>(data, 0, 0, positionOffset));
            }
        }
    }


    /**
     * Result callback for the initial load; it dispatches as PageResult.INIT and rejects a page
     * size below 1 when constructed. Its helper starts with a null executor, which loadInitial
     * sets after the subclass call returns.
     */
    static class InitialResultCallback<T> extends InitialCallback<T> {
        final DataSource.LoadCallbackHelper<T> callback;
        private final boolean enablePlaceholders;
        private final int pageSize;

        InitialResultCallback(PositionalDataSource s, boolean enablePlaceholders, int pageSize,
                              PageResult.Receiver<T> receiver) {
            callback = new DataSource.LoadCallbackHelper<>(s, PageResult.INIT, null, receiver);
            this.enablePlaceholders = enablePlaceholders;
            this.pageSize = pageSize;
            if (this.pageSize < 1) {
                throw new IllegalArgumentException("Page size must be non-negative");
            }
        }

        @Override
        public void onResult(List<T> data, int position, int totalCount) {
            if (!callback.dispatchInvalidResultIfInvalid()) {
                // With placeholders, the position and the count of items after the page go into
                // the PageResult with offset 0: totalCount 100, position 20 and 30 items give 50,
                // and max clamps the count to 0 when totalCount is below position plus size.
                if (enablePlaceholders) {
                    int trailingNulls = Math.max(0, totalCount - position - data.size());
                    callback.dispatchResultToReceiver(new PageResult<>(data, position, trailingNulls, 0));
                } else {
                    // Without placeholders the total is ignored and the position becomes the
                    // offset, as in the two-argument overload.
                    callback.dispatchResultToReceiver(new PageResult<>(data, 0, 0, position));
                }
            }
        }

        @Override
        public void onResult(List<T> data, int position) {
            if (!callback.dispatchInvalidResultIfInvalid()) {
                callback.dispatchResultToReceiver(new PageResult<>(data, 0, 0, position));
            }
        }
    }
}
