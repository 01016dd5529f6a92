package com.brivilin.recorder;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.imba.sdk.sub.util.PremiumConfig;

/**
 * Base of the app's activities. Subclasses name their page for the event log, and the ones that
 * sell the premium subscription use the billing hooks. The billing SDK is not linked: setup
 * always connects and the inventory it returns holds only the purchases a test added.
 */
public class BaseActivity extends AppCompatActivity {

    /** Whether the last inventory query found an active subscription. */
    protected boolean isPremium;
    /** True while a billing setup is running. */
    protected boolean billingConnecting;
    private boolean billingReady;

    /** The screen name used in events. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** The source name sent with a purchase. */
    protected String getBillingSource() {
        return getPageName();
    }

    protected void startBillingSetup() {
        billingConnecting = true;
        billingReady = true;
        billingConnecting = false;
        onBillingSetupSuccess();
    }

    protected boolean isBillingReady() {
        return billingReady;
    }

    /** Asks for the user's purchases; the answer comes to onQueryInventoryFinished. */
    protected void queryInventory() {
        if (!isBillingReady()) {
            onBillingSetupFailed();
            return;
        }
        BillingInventory inventory = new BillingInventory();
        for (String sku : PremiumConfig.get(this).getPurchasedSkus()) {
            inventory.addPurchase(new BillingPurchase(sku, true));
        }
        onQueryInventoryFinished(0, inventory);
    }

    protected boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    protected void onBillingSetupSuccess() {
    }

    protected void onBillingSetupFailed() {
    }

    protected void onQueryInventoryFinished(int result, BillingInventory inventory) {
    }

    protected void onPurchaseFinished(int result, BillingPurchase purchase) {
    }
}
