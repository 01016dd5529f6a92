/*
 * Holds a purchase's sku and auto-renewing flag, fixed at construction.
 */
package com.brivilin.recorder;

/** Stand-in for a purchase of the com.imba.sdk billing SDK (not served). */
public class BillingPurchase {
    private final String sku;
    private final boolean autoRenewing;

    public BillingPurchase(String sku, boolean autoRenewing) {
        this.sku = sku;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "BillingPurchase{sku=" + sku + ", autoRenewing=" + autoRenewing + "}";
    }
}
