/*
 * Robolectric tests for ConsentActivity, PrivacyDetailActivity and UserPlanActivity.
 * ConsentActivity.show either starts the consent screen from the host activity or, when the choice
 * is already known, starts nothing and calls the callback straight away; the tests collect the
 * callback's values in a list and check ConsentPrefs. The intent each screen started is taken from
 * the shadow of the activity that started it and passed to buildActivity. The user-plan screen
 * changes its text on the toggle and saves the choice when paused.
 */
package com.valvatec.checker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivilin.recorder.ConsentPrefs;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {
    /**
     * ConsentPrefs are read from this application context to see what the screens saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screens are started from a caller's activity. */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void agreeAfterARotationIsSavedAndReportedOnceThenNotAskedAgain() {
        // Every callback value is appended here, so its size counts how many times the result was
        // reported.
        List<Boolean> results = new ArrayList<>();
        ConsentActivity.show(host, false, R.layout.gdpr_activity_consent, "", results::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());

        // recreate() destroys and rebuilds the activity, so the checks below run on the instance
        // that exists after a rotation.
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().recreate().get();
        assertEquals(app.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        // The agree handler is called directly, with no view, rather than through a click.
        activity.onClickAgree(null);
        assertTrue(activity.isFinishing());
        assertTrue(ConsentPrefs.isAgreed(app));
        assertEquals(1, results.size());
        assertTrue(results.get(0));

        ConsentActivity.show(host, false, R.layout.gdpr_activity_consent, "", results::add);
        // Once agreement is saved, show starts no activity and reports true again at once, which
        // makes the second entry.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(2, results.size());
    }

    @Test
    public void backDeniesAndOutsideTheRegionNoScreenIsShown() {
        List<Boolean> results = new ArrayList<>();
        // With true as the second argument, no screen starts and the callback receives true
        // straight away.
        ConsentActivity.show(host, true, R.layout.gdpr_activity_consent, "", results::add);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(results.get(0));

        ConsentActivity.show(host, false, R.layout.gdpr_activity_consent, "", results::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(ConsentActivity.class, intent).setup().get().onBackPressed();
        // Index 1 is the back press; index 0 came from the show call above that started no screen.
        assertFalse(results.get(1));
        assertFalse(ConsentPrefs.isAgreed(app));
    }

    @Test
    public void privacyPageLoadsTheBundledAssetWhenTheUrlIsEmpty() {
        ConsentActivity.show(host, false, R.layout.gdpr_activity_consent, "", consent -> { });
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The terms link starts PrivacyDetailActivity; since show was given an empty address, that
        // page falls back to the asset below.
        consent.onClickTermsService(null);
        Intent intent = shadowOf(consent).getNextStartedActivity();

        PrivacyDetailActivity page = Robolectric.buildActivity(PrivacyDetailActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.wv_content);
        assertEquals("file:///android_asset/default_privacy_content.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void userPlanToggleChangesTheTextAndIsSavedOnPause() {
        // Starts the screen with the given layout; the intent is then taken from the host's
        // shadow.
        UserPlanActivity.start(host, R.layout.gdpr_activity_user_plan);
        ActivityController<UserPlanActivity> controller =
                Robolectric.buildActivity(UserPlanActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        UserPlanActivity activity = controller.get();
        TextView content = activity.findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.gdpr_user_plan_content), content.getText().toString());

        // One toggle click switches the text to the deny wording and unselects the toggle.
        activity.findViewById(R.id.iv_toggle).performClick();
        assertEquals(app.getString(R.string.gdpr_user_plan_content_deny), content.getText().toString());
        assertFalse(activity.findViewById(R.id.iv_toggle).isSelected());
        // The choice only reaches ConsentPrefs on pause, so the saved value is read after pause()
        // and not before.
        controller.pause();
        assertFalse(ConsentPrefs.isUserPlanEnabled(app));
    }
}
