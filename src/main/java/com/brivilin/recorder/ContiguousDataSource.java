package com.brivilin.recorder;

import java.util.concurrent.Executor;

/**
 * A source whose pages follow each other: loads start from a key and go on after the last item or
 * before the first one.
 */
abstract class ContiguousDataSource<Key, Value> extends DataSource<Key, Value> {

    @Override
    boolean isContiguous() {
        return true;
    }

    abstract void dispatchLoadInitial(Key key, int initialLoadSize, int pageSize,
                                      boolean enablePlaceholders, Executor mainThreadExecutor,
                                      PageResult.Receiver<Value> receiver);

    abstract void dispatchLoadAfter(int currentEndIndex, Value currentEndItem, int pageSize,
                                    Executor mainThreadExecutor, PageResult.Receiver<Value> receiver);

    abstract void dispatchLoadBefore(int currentBeginIndex, Value currentBeginItem, int pageSize,
                                     Executor mainThreadExecutor, PageResult.Receiver<Value> receiver);

    abstract Key getKey(int position, Value item);
}
