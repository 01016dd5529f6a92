package com.brivilin.recorder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the inventory of the com.imba.sdk billing SDK (not served). It holds only the
 * purchases a test puts in it with addPurchase; a fresh inventory is empty (not subscribed).
 */
public class BillingInventory {
    private final Map<String, BillingPurchase> purchases = new LinkedHashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<BillingPurchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }

    public void addPurchase(BillingPurchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
