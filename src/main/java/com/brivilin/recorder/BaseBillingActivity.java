package com.brivilin.recorder;

import android.app.ProgressDialog;

import com.imba.sdk.sub.util.PremiumConfig;

import java.util.ArrayList;

/**
 * Base of the screens that query and buy subscriptions. The billing SDK is a stand-in: its store
 * reports only the purchases a test added, has no sku details and sells nothing.
 */
public class BaseBillingActivity extends BaseActivity {
    /** The billing answer for a request the store cannot serve (IAB BILLING_UNAVAILABLE). */
    protected static final int RESULT_BILLING_UNAVAILABLE = 3;

    protected boolean isSubscribed;
    protected boolean isAutoRenewing;
    private ProgressDialog waitDialog;

    /** The user's purchases from the store; the answer comes to onQueryInventoryFinished. */
    @Override
    protected void queryInventory() {
        if (isBillingReady()) {
            setWaitScreen(true);
        }
        super.queryInventory();
    }

    /** Asks the store for the prices of the skus; the stand-in store knows none. */
    protected void querySkuDetails(ArrayList<String> skus) {
        AppLog.d(getPageName(), "No sku details from the store for " + skus);
    }

    /** Buys sku, replacing oldSkus; the stand-in store sells nothing. */
    protected void launchPurchase(String sku, ArrayList<String> oldSkus) {
        setWaitScreen(true);
        onPurchaseFinished(RESULT_BILLING_UNAVAILABLE, null);
    }

    protected void setWaitScreen(boolean wait) {
        if (wait && waitDialog == null) {
            waitDialog = ProgressDialog.show(this, null, null, true);
        } else if (!wait && waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /** Stores the subscription state; without a subscription the premium state is reset. */
    protected void updateSubscriptionState() {
        PremiumStatus.get(this).setPremium(isSubscribed);
        if (!isSubscribed) {
            resetPremiumState();
        }
    }

    /** Whether the purchase is one the store holds for this user. */
    protected boolean verifyDeveloperPayload(BillingPurchase purchase) {
        return purchase != null && PremiumConfig.get(this).getPurchasedSkus().contains(purchase.getSku());
    }

    protected void resetPremiumState() {
    }
}
