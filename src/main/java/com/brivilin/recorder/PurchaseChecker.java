package com.brivilin.recorder;

import android.content.Context;

import com.imba.sdk.sub.util.PremiumConfig;

/** Reads the subscription out of a billing inventory. */
public class PurchaseChecker {

    /** True when the inventory holds one of the subscriptions the billing SDK knows as bought. */
    public static boolean isPurchased(BillingInventory inventory, Context context) {
        if (inventory == null) {
            return false;
        }
        for (String sku : PremiumConfig.get(context).getPurchasedSkus()) {
            if (inventory.hasPurchase(sku)) {
                return true;
            }
        }
        return false;
    }
}
