package com.brivilin.recorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the inventory of the com.imba.sdk billing SDK (not served): the purchases the
 * stand-in store reports, none unless a test added one.
 */
public class PurchaseInventory {
    private final List<PurchaseRecord> purchases = new ArrayList<>();

    public void addPurchase(PurchaseRecord purchase) {
        purchases.add(purchase);
    }

    public List<PurchaseRecord> getAllPurchases() {
        return purchases;
    }
}
