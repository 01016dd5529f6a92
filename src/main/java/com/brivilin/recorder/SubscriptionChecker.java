package com.brivilin.recorder;

import android.content.Context;

import java.util.List;

/** Reads the subscription out of a billing inventory. */
public class SubscriptionChecker {
    /** True when the inventory holds any purchase (the app sells subscriptions only). */
    public static boolean hasActiveSubscription(BillingInventory inventory, Context context) {
        return inventory != null && !inventory.getAllPurchases().isEmpty();
    }

    /** The sku of the subscription the inventory holds, or null when it holds none. */
    public static String getActiveSku(BillingInventory inventory) {
        List<BillingPurchase> purchases = inventory.getAllPurchases();
        return purchases.isEmpty() ? null : purchases.get(0).getSku();
    }
}
