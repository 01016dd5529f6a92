package com.bralevex.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brivilin.recorder.NetworkTest;
import com.brivilin.screen.recorder.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The EULA screen's ads. */
@RunWith(RobolectricTestRunner.class)
public class EULAActivityTest {

    /** The Facebook native ad (type 1) into the screen's NativeAdLayout: offline its load fails. */
    @Test
    public void facebookNativeAdReportsItsLoadError() {
        // A device without Play services: the SDK's advertising-id service does not bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        EULAActivity eula = (EULAActivity) AppStartTest.launch();
        FbAdManager fbAd = new FbAdManager(eula, "native_ad_fb_layout");
        AtomicInteger failures = new AtomicInteger();
        fbAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
                failures.incrementAndGet();
            }
        });
        fbAd.requestNativeAd(eula.nativeAdLayout, "YOUR_FB_NATIVE_PLACEMENT_ID");
        NetworkTest.waitFor(() -> failures.get() > 0);
        assertEquals(1, failures.get());
        assertEquals(0, eula.nativeAdLayout.getChildCount());
    }
}
