package com.brivilin.recorder;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the sku configuration of the com.imba.sdk billing SDK (not served): the
 * subscriptions the app offers, each with an optional alternate sku.
 */
public class SubscriptionSku {
    /** The subscriptions configured in the SDK, in offer order. */
    public static final List<SubscriptionSku> CONFIGURED = Arrays.asList(
            new SubscriptionSku("premium_monthly", "premium_monthly_trial"),
            new SubscriptionSku("premium_yearly", null));

    private final String sku;
    private final String alternateSku;

    public SubscriptionSku(String sku, String alternateSku) {
        this.sku = sku;
        this.alternateSku = alternateSku;
    }

    public String getSku() {
        return sku;
    }

    public String getAlternateSku() {
        return alternateSku;
    }

    @Override
    public String toString() {
        return "SubscriptionSku{sku=" + sku + ", alternateSku=" + alternateSku + "}";
    }
}
