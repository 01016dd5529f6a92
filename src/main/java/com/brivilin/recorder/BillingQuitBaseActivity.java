package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

import com.imba.sdk.sub.ui.IabActivity;
import com.imba.sdk.sub.util.PremiumConfig;

/**
 * Base of screens that know the user's subscription: connects billing, queries the inventory and
 * can offer the subscription once when the user leaves. The billing SDK is a stand-in whose store
 * reports only the purchases a test added.
 */
public class BillingQuitBaseActivity extends BaseActivity {

    protected boolean premium;

    /** Connects billing; onBillingConnected (or onBillingUnavailable) follows on the main thread. */
    protected void connectBilling() {
        billingConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            billingConnecting = false;
            if (isFinishing()) {
                return;
            }
            PurchaseHelper.connect();
            onBillingConnected();
        });
    }

    protected boolean isBillingConnected() {
        return PurchaseHelper.isConnected();
    }

    /** Asks the store for the user's purchases; the answer goes to onQueryInventoryFinished. */
    @Override
    protected void queryInventory() {
        if (!isBillingConnected()) {
            onBillingUnavailable();
            return;
        }
        BillingInventory inventory = new BillingInventory();
        for (String sku : PremiumConfig.get(this).getPurchasedSkus()) {
            inventory.addPurchase(new BillingPurchase(sku, true));
        }
        onQueryInventoryFinished(0, inventory);
    }

    protected void onBillingConnected() {
    }

    protected void onQueryInventoryFinished(int result, BillingInventory inventory) {
    }

    protected void onPurchaseFinished(int result, BillingPurchase purchase) {
    }

    protected void onBillingUnavailable() {
    }

    /** Whether leaving the screen first offers the subscription to a user without it. */
    protected boolean shouldShowQuitDialog() {
        return true;
    }

    /** The source name sent with the subscription offer. */
    protected String getSubscriptionSource() {
        return getPageName();
    }

    @Override
    public void onBackPressed() {
        if (shouldShowQuitDialog() && !premium) {
            IabActivity.startIfNotSubs(this, getSubscriptionSource(), "quit");
        }
        super.onBackPressed();
    }
}
