/*
 * Builds the billing debug screen, presses two of its buttons by their position beside the
 * console, and checks the console text after the query and the toast after the purchase.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The billing debug screen on the billing stand-in: not subscribed, and nothing is sold. */
@RunWith(RobolectricTestRunner.class)
public class BillingDebugActivityTest {

    @Test
    public void queryShowsNotSubscribedAndPurchaseIsRefused() {
        BillingDebugActivity activity = Robolectric.buildActivity(BillingDebugActivity.class).setup().get();
        // The buttons share a parent with the console, so they are picked by child index: 0 runs
        // the query and 2 starts the purchase.
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.console).getParent();

        buttons.getChildAt(0).performClick();
        String console = ((TextView) activity.findViewById(R.id.console)).getText().toString();
        // The console text is also the failure message, so a mismatch prints what was shown.
        assertTrue(console, console.startsWith("User DOES NOT HAVE subscription."));

        buttons.getChildAt(2).performClick();
        // The purchase result arrives through queued main-thread work, so the looper is idled
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fixed prefix is followed by the response code the refused purchase reports, here 3.
        assertEquals("Error purchasing: 3", ShadowToast.getTextOfLatestToast());
    }
}
