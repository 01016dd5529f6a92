package com.brivilin.recorder;

/** Stand-in for a purchase of the com.imba.sdk billing SDK (not served). */
public class PurchaseRecord {
    private final String sku;

    public PurchaseRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
