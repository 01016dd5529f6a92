package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.util.List;

/**
 * The promotion products on offer, watched by the home screen for new products. Loading the
 * products from the app server is not part of this build, so the list stays unset.
 */
public class PromotionAdManager {
    private static final PromotionAdManager INSTANCE = new PromotionAdManager();

    private final MutableLiveData<List<String>> productIds = new MutableLiveData<>();

    public static PromotionAdManager getInstance() {
        return INSTANCE;
    }

    /** Ids of the products currently on offer. */
    public LiveData<List<String>> getProductIds() {
        return productIds;
    }
}
