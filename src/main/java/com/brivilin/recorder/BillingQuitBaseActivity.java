package com.brivilin.recorder;

import android.os.Handler;
import android.os.Looper;

import com.imba.sdk.sub.ui.IabActivity;

/**
 * Base of screens that know the user's subscription: connects billing, queries the inventory and
 * can offer the subscription once when the user leaves. The billing SDK is a stand-in whose store
 * reports only the purchases a test added.
 */
public class BillingQuitBaseActivity extends BaseActivity {

    protected boolean premium;

    /** Connects billing; onBillingSetupSuccess follows on the main thread. */
    @Override
    protected void startBillingSetup() {
        billingConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            billingConnecting = false;
            if (isFinishing()) {
                return;
            }
            PurchaseHelper.connect();
            onBillingSetupSuccess();
        });
    }

    @Override
    protected boolean isBillingReady() {
        return PurchaseHelper.isConnected();
    }

    /** Whether leaving the screen first offers the subscription to a user without it. */
    protected boolean shouldShowQuitDialog() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (shouldShowQuitDialog() && !premium) {
            IabActivity.startIfNotSubs(this, getBillingSource(), "quit");
        }
        super.onBackPressed();
    }
}
