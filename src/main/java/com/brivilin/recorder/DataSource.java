package com.brivilin.recorder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the paged data sources (the project's copy of the paging library's DataSource). A source
 * is a snapshot: when its data changes it is invalidated and its Factory makes a new one.
 */
public abstract class DataSource<Key, Value> {

    /**
     * Makes a new source each time the paged list is (re)built.
     */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    private final AtomicBoolean invalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> invalidatedCallbacks = new CopyOnWriteArrayList<>();

    abstract boolean isContiguous();

    public void addInvalidatedCallback(InvalidatedCallback callback) {
        invalidatedCallbacks.add(callback);
    }

    public void removeInvalidatedCallback(InvalidatedCallback callback) {
        invalidatedCallbacks.remove(callback);
    }

    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : invalidatedCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }

    /**
     * Delivers one load result to the receiver, at most once, on the post executor once it is set
     * (inline before that).
     */
    static class LoadCallbackHelper<T> {
        final int resultType;
        private final DataSource dataSource;
        private final PageResult.Receiver<T> receiver;
        private final Object lock = new Object();
        private Executor postExecutor;
        private boolean hasSignalled;

        LoadCallbackHelper(DataSource dataSource, int resultType, Executor postExecutor,
                           PageResult.Receiver<T> receiver) {
            this.dataSource = dataSource;
            this.resultType = resultType;
            this.postExecutor = postExecutor;
            this.receiver = receiver;
        }

        void setPostExecutor(Executor executor) {
            synchronized (lock) {
                postExecutor = executor;
            }
        }

        boolean dispatchInvalidResultIfInvalid() {
            if (dataSource.isInvalid()) {
                dispatchResultToReceiver(PageResult.<T>getInvalidResult());
                return true;
            }
            return false;
        }

        void dispatchResultToReceiver(final PageResult<T> result) {
            Executor executor;
            synchronized (lock) {
                if (hasSignalled) {
                    throw new IllegalStateException("callback.onResult already called, cannot call again.");
                }
                hasSignalled = true;
                executor = postExecutor;
            }
            if (executor != null) {
                executor.execute(() -> receiver.onPageResult(resultType, result));
            } else {
                receiver.onPageResult(resultType, result);
            }
        }
    }
}
