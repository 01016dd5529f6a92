package com.imba.sdk.sub.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.imba.sdk billing SDK's PremiumConfig (not served). The stand-in store has
 * no purchase, so the user is not subscribed; only a test's own addPurchase call adds one.
 */
public class PremiumConfig {
    private static final PremiumConfig INSTANCE = new PremiumConfig();

    private final List<String> purchasedSkus = new ArrayList<>();

    public static PremiumConfig get(Context context) {
        return INSTANCE;
    }

    public boolean isNotSubscribed() {
        return purchasedSkus.isEmpty();
    }

    /** The SKUs the store reports as bought. */
    public List<String> getPurchasedSkus() {
        return new ArrayList<>(purchasedSkus);
    }

    /** For tests: the store reports this SKU as bought. */
    public void addPurchase(String sku) {
        purchasedSkus.add(sku);
    }
}
