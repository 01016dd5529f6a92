package com.brivilin.recorder;

import android.content.Context;

/** Reads the subscription out of a billing inventory. */
public class SubscriptionChecker {
    /** True when the inventory holds any purchase (the app sells subscriptions only). */
    public static boolean isSubscribed(BillingInventory inventory, Context context) {
        return inventory != null && !inventory.getAllPurchases().isEmpty();
    }
}
