/*
 * Stores a fresh anchor status in AccountStore and sends an in-process local broadcast carrying
 * the new status, but only when the store's isVipAccount answer flips.
 */
package com.brivilin.recorder;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/** Keeps the account's anchor status and tells the live screens when it changes. */
public class VipStatusCache {

    public static void save(VipQueryStatusResponse.Result result) {
        AccountStore store = AccountStore.getInstance(RecorderRecorderApplication.getInstance());
        boolean wasVip = store.isVipAccount();
        store.setVipStatus(result.status);
        // The flag is compared before and after the save: false then true fires the broadcast,
        // while a status change that keeps the flag the same stays silent.
        if (wasVip != store.isVipAccount()) {
            Intent intent = new Intent("com.brivilin.recorder.action.VIP_REQUEST_STATUS_CHANGED");
            intent.putExtra("status", result.status);
            LocalBroadcastManager.getInstance(RecorderRecorderApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
