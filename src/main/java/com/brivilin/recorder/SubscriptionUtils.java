package com.brivilin.recorder;

import android.content.Context;

import com.imba.sdk.sub.util.PremiumConfig;

/** Reads the subscription out of a billing inventory. */
public class SubscriptionUtils {

    /** True when the inventory holds one of the subscriptions the store reports as bought. */
    public static boolean hasValidSubscription(BillingInventory inventory, Context context) {
        for (String sku : PremiumConfig.get(context).getPurchasedSkus()) {
            if (inventory.hasPurchase(sku)) {
                return true;
            }
        }
        return false;
    }
}
