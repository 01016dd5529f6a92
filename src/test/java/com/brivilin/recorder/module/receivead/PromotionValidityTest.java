/*
 * Runs two Robolectric tests against a StandInServer that is started and signed in as "Ann" before
 * each test, then stopped after it. Each test first makes the server report a condition for Ann,
 * then builds a screen that asks the server about it. It then polls until the latest dialog shows
 * the expected string. That string is found by a recursive walk over the dialog's view tree in
 * showing() and contains().
 */
package com.brivilin.recorder.module.receivead;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.module.receivead.money.withdrawal.WithdrawalHistoryActivity;
import com.brivilin.recorder.server.PromotionApi;
import com.brivilin.recorder.server.StandInServer;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server's validity check: a blocked account is told so, a video breaking the rules is warned about. */
@RunWith(RobolectricTestRunner.class)
public class PromotionValidityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        NetworkTest.signIn(app, "Ann", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        // The three account properties are cleared so no account details from this test carry over
        // into the next one.
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    @Test
    public void blockedAccountIsToldAndMarkedBlocked() {
        // The block is registered on the server before the activity is built, so the screen's
        // first request already sees it.
        server.area(PromotionApi.class).block("Ann");
        Robolectric.buildActivity(ReceiveAdDetailActivity.class).setup();
        String notice = app.getString(R.string.screenrec_account_blocked_notify);
        NetworkTest.waitFor(() -> showing(notice));
        // Dismissing the dialog, then idling the main looper, runs any work queued by the
        // dismissal before the stored flag is read.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PromotionConfig.getInstance(app).isAccountBlocked("Ann"));
    }

    @Test
    public void withdrawalHistoryWarnsOfAVideoBreakingTheRules() {
        server.area(PromotionApi.class).addViolation("Ann", "v9", "My clip");
        Robolectric.buildActivity(WithdrawalHistoryActivity.class).setup();
        // The expected warning is the format resource filled with the title passed to
        // addViolation, so both strings must stay equal.
        String warning = app.getString(R.string.screenrec_video_violates_wanning, "My clip");
        NetworkTest.waitFor(() -> showing(warning));
    }

    /**
     * Returns false while no dialog has been shown yet, while the latest one is hidden, or while
     * the text is not in its views.
     */
    private static boolean showing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // Compares the whole text with contentEquals, so a TextView holding the string inside
        // longer text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
