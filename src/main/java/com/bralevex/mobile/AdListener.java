package com.bralevex.mobile;

/** Ad events of an ad manager; override the ones needed. */
public class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }

    /** Nothing was requested: ads are off for the user, or the unit id or layout is missing. */
    public void onWillNotRequest() {
    }
}
