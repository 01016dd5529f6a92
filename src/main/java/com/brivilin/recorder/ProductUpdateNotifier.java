package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

/** Holds whether new promotion products arrived; the promotion tab shows a red dot for it. */
public class ProductUpdateNotifier {
    private static final ProductUpdateNotifier INSTANCE = new ProductUpdateNotifier();

    private final MutableLiveData<Boolean> hasUpdate = new MutableLiveData<>();

    public static ProductUpdateNotifier getInstance() {
        return INSTANCE;
    }

    /** May be called from any thread. */
    public void setHasUpdate(boolean update) {
        hasUpdate.postValue(update);
    }

    public LiveData<Boolean> getHasUpdate() {
        return hasUpdate;
    }
}
