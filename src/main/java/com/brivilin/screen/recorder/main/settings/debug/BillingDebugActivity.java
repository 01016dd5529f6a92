/*
 * Debug screen for subscription billing built on BaseBillingActivity. The SubscriptionViewModel
 * supplies the SKU list that the query-details and purchase buttons use. Each resume either
 * queries the inventory or starts billing setup. Inventory results set isSubscribed and
 * selectedSku and print the state to the console view. The purchase button uses selectedSku to
 * pick which of the first two SKUs to buy, and a successful purchase updates the same fields.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import android.arch.lifecycle.ViewModelProviders;
import com.brivilin.recorder.SubscriptionChecker;
import com.brivilin.recorder.BillingInventory;
import com.brivilin.recorder.BillingPurchase;
import com.brivilin.recorder.SubscriptionSku;
import com.brivilin.recorder.PremiumStateNotifier;
import com.brivilin.recorder.PremiumConfig;
import com.brivilin.recorder.BaseBillingActivity;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.module.billing.viewmodel.SubscriptionViewModel;

import java.util.ArrayList;
import java.util.List;

public class BillingDebugActivity extends BaseBillingActivity {
    private static final String TAG = "BillingDebugActivity";

    private TextView console;

    /**
     * Empty when no subscription is active; otherwise it holds the active SKU from the last
     * inventory query or purchase.
     */
    String selectedSku;
    /**
     * Null until the view model first delivers a non-empty list.
     */
    private List<SubscriptionSku> skus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_billing_debug_activity);
        console = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.console);
        SubscriptionViewModel model = ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        // A null or empty list shows a failure toast and keeps the previous skus value, so the
        // buttons keep using older data, or do nothing while it is still null.
        model.getSubscriptions().observe(this, skuList -> {
            if (skuList == null || skuList.size() == 0) {
                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_sku_price_query_fail);
                return;
            }
            skus = skuList;
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Setup starts only when billing is neither ready nor already connecting, so repeated
        // resumes do not start setup twice.
        if (isBillingReady()) {
            queryInventory();
        } else if (!billingConnecting) {
            startBillingSetup();
        }
    }

    public void onQueryPurchasedClicked(View view) {
        queryInventory();
    }

    public void onQueryDetailClicked(View view) {
        logSubscriptionDetails();
    }

    /**
     * Collects every SKU plus each non-empty alternate SKU for the detail query. For example, two
     * SKUs that both have alternates give a list of 4.
     */
    void logSubscriptionDetails() {
        if (skus == null) {
            AppLog.d(TAG, "skus is null");
            return;
        }
        ArrayList<String> subList = new ArrayList<>();
        for (SubscriptionSku subSku : skus) {
            subList.add(subSku.getSku());
            if (!TextUtils.isEmpty(subSku.getAlternateSku())) {
                subList.add(subSku.getAlternateSku());
            }
            AppLog.d(TAG, "Subscription:" + subSku.toString());
        }
        AppLog.d(TAG, "subList size is :" + subList.size());
        querySkuDetails(subList);
    }

    public void onPurchaseClicked(View view) {
        if (skus == null || skus.size() == 0) {
            return;
        }
        // How the SKU is chosen, with skus = [A, B]: no selection buys A with no old SKUs;
        // selected A buys B with old SKUs [A]; selected B buys A with old SKUs [B]. Any other
        // selection leaves sku empty and oldSkus null.
        String sku = "";
        ArrayList<String> oldSkus = null;
        if (TextUtils.isEmpty(selectedSku)) {
            sku = skus.get(0).getSku();
        } else if (skus.get(0).getSku().equals(selectedSku)) {
            oldSkus = new ArrayList<>();
            sku = skus.get(1).getSku();
            oldSkus.add(selectedSku);
        } else if (skus.get(1).getSku().equals(selectedSku)) {
            oldSkus = new ArrayList<>();
            sku = skus.get(0).getSku();
            oldSkus.add(selectedSku);
        }
        Log.d(TAG, "Subscription button clicked.");
        launchPurchase(sku, oldSkus);
    }

    @Override
    protected void onQueryInventoryFinished(int result, BillingInventory inv) {
        AppLog.d(TAG, "Query inventory finished.");

        // Is it a failure?
        if (result != 0) {
            // Any nonzero result counts as a failure. The wait screen is cleared so the UI is not
            // left blocked.
            ToastUtil.show("Failed to query inventory: " + result);
            setWaitScreen(false);
            return;
        }

        AppLog.d(TAG, "Query inventory was successful.");

        // Do we have the subscription?
        isSubscribed = SubscriptionChecker.hasActiveSubscription(inv, this);
        // selectedSku is reset to empty when no subscription is found, so a later purchase click
        // starts from the first SKU.
        if (isSubscribed) selectedSku = SubscriptionChecker.getActiveSku(inv);
        else selectedSku ="";
        AppLog.d(TAG, "User " + (isSubscribed ? "HAS" : "DOES NOT HAVE") + " subscription." + selectedSku);

        if (console != null) {
            // Purchase details are appended only when the inventory holds a purchase for
            // selectedSku.
            console.setText("User " + (isSubscribed ? "HAS" : "DOES NOT HAVE") + " subscription."+ selectedSku+"\n"
                    +(inv.hasPurchase(selectedSku) ? "SUBSCRIBED: \n " + inv.getPurchase(selectedSku).toString() : ""));
        }

        updateSubscriptionState();

        setWaitScreen(false);

        AppLog.d(TAG, "Initial inventory query finished; enabling main UI.");
    }

    @Override
    protected void onPurchaseFinished(int resultCode, BillingPurchase info) {
        AppLog.d(TAG, "Purchase finished: " + resultCode + ", purchase: " + info);

        if (resultCode != 0) {
            // A result of -1005 is only logged, while every other nonzero code is shown as a
            // toast; both paths clear the wait screen.
            if (resultCode == -1005) {
                AppLog.d(TAG, "Error purchasing: " + resultCode);
            } else {
                ToastUtil.show("Error purchasing: " + resultCode);
            }
            setWaitScreen(false);
            return;
        }

        // A purchase whose developer payload fails verification is rejected with a toast, and the
        // subscription fields are left unchanged.
        if (!verifyDeveloperPayload(info)) {
            ToastUtil.show("Error purchasing. Authenticity verification failed.");
            setWaitScreen(false);
            return;
        }

        AppLog.d(TAG, "Purchase successful.");

        // State changes only when the purchase carries a SKU; an empty SKU leaves isSubscribed,
        // selectedSku and the console as they were.
        if (!TextUtils.isEmpty(info.getSku())) {
            AppLog.d(TAG, "Subscription purchased." + "\n" + info.toString());
            ToastUtil.show(getResources().getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_premium_sub_success));
            isSubscribed = true;
            isAutoRenewing = info.isAutoRenewing();

            selectedSku = info.getSku();

            updateSubscriptionState();
            if (console != null) {
                console.setText("Subscription purchased." + "\n" + info.toString());
            }
        }
    }

    /**
     * Turns premium off in PremiumConfig first and then notifies listeners, so they read the new
     * value.
     */
    @Override
    protected void resetPremiumState() {
        PremiumConfig.getInstance(this).setPremiumEnabled(false);
        PremiumStateNotifier.notifyChanged(this);
    }

    @Override public String getPageName() {
        return "debug";
    }

    @Override protected void onBillingSetupSuccess() {

    }

    @Override protected String getBillingSource() {
        return "debug";
    }
}
