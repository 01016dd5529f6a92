/*
 * Holds one LiveData of the sku list, filled lazily: the first getSubscriptions call sets it to
 * SubscriptionSku.CONFIGURED, and each later call returns the same holder with its value
 * untouched.
 */
package com.brivilin.recorder.module.billing.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.brivilin.recorder.SubscriptionSku;

import java.util.List;

/** The subscriptions on offer, from the billing SDK's sku configuration. */
public class SubscriptionViewModel extends ViewModel {
    private final MutableLiveData<List<SubscriptionSku>> subscriptions = new MutableLiveData<>();

    public LiveData<List<SubscriptionSku>> getSubscriptions() {
        // setValue must run on the main thread, so the first call has to come from there.
        if (subscriptions.getValue() == null) {
            subscriptions.setValue(SubscriptionSku.CONFIGURED);
        }
        return subscriptions;
    }
}
