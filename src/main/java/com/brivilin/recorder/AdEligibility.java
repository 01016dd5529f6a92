package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.imba.sdk.sub.util.PremiumConfig;

/**
 * Whether ads and the premium offer apply to the user. Premium is the app's stored flag
 * (PremiumStatus); it is valid while the billing SDK also reports a subscription.
 */
public class AdEligibility {

    public interface Callback {
        void onReady();
    }

    private static Context context() {
        return RecorderRecorderApplication.getInstance();
    }

    /** Stores the billing SDK's current answer as the app's premium flag. */
    public static void refresh() {
        PremiumStatus.get(context()).setPremium(isPremiumValid());
    }

    public static boolean isPremium() {
        return PremiumStatus.get(context()).isPremium();
    }

    public static boolean isPremiumValid() {
        return !PremiumConfig.get(context()).isNotSubscribed();
    }

    /** Ads are restricted for a user the app has stored as premium. */
    public static boolean isRestricted() {
        return isPremium();
    }

    /** Ads are blocked while the billing SDK reports a subscription. */
    public static boolean isBlocked() {
        return isPremiumValid();
    }

    /** Whether the subscription is offered (the premium entrance and billing queries). */
    public static boolean isSubscriptionAvailable() {
        return com.brivilin.recorder.PremiumConfig.getInstance(context()).isPremiumEnabled();
    }

    public static boolean isPremiumEnabled() {
        return isSubscriptionAvailable();
    }

    /**
     * Runs the action once the ad step before it is done; no interstitial ever loads, so it runs
     * at once.
     */
    public static void checkAndRun(Activity activity, Callback callback, String scene) {
        callback.onReady();
    }

    /** Preloads the scene's ad for the page, unless ads are restricted for the user. */
    public static void check(ActivityUtils.AdPlacement placement) {
        if (!isRestricted()) {
            SceneAdLoader.preload(placement.activity, String.valueOf(placement.scene));
        }
    }
}
