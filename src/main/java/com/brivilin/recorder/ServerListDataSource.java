package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A positional source that reads its pages from an app-server list by offset and limit. Loads run
 * on the paging background thread, so requests are made synchronously. A failed request ends the
 * list (empty page) and sets the load state to failed.
 */
public abstract class ServerListDataSource<T> extends PositionalDataSource<T> {
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    private final MutableLiveData<Integer> loadState = new MutableLiveData<>();

    /**
     * 1 while a page loads, 2 when it has loaded, 3 when it failed.
     */
    public LiveData<Integer> getLoadState() {
        return loadState;
    }

    /**
     * Returns the items from offset, or null when the server refuses.
     */
    abstract List<T> requestPage(int offset, int limit) throws IOException;

    static <R> R bodyOf(Call<R> call) throws IOException {
        Response<R> response = call.execute();
        return response.isSuccessful() ? response.body() : null;
    }

    private List<T> fetch(int offset, int limit) {
        loadState.postValue(STATE_LOADING);
        try {
            List<T> page = requestPage(offset, limit);
            if (page != null) {
                loadState.postValue(STATE_LOADED);
                return page;
            }
        } catch (IOException | RuntimeException e) {
            Log.w("ServerListDataSource", "page load failed: " + e);
        }
        loadState.postValue(STATE_FAILED);
        return Collections.emptyList();
    }

    @Override
    public void loadInitial(InitialRequest request, InitialCallback<T> callback) {
        callback.onResult(fetch(request.requestedStartPosition, request.requestedLoadSize),
                request.requestedStartPosition);
    }

    @Override
    public void loadRange(RangeRequest request, RangeCallback<T> callback) {
        callback.onResult(fetch(request.startPosition, request.loadSize));
    }
}
