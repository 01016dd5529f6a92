/*
 * Drives the home screen's settings tab and the standalone settings screen under Robolectric by
 * clicking rows and checking which activity, web page or system settings intent each one starts.
 * Each test builds a fresh home or caller activity, and a StandInServer runs for the length of
 * each test between the @Before and @After hooks. Rows that open in-app screens are followed with
 * AppStartTest.follow. Rows that leave the app are checked through the next started intent's
 * action. The switch test writes PermissionPrefs values, and the @After hook resets the home
 * button and mobile network values to their defaults.
 */
package com.brivilin.screen.recorder.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivilin.recorder.GameBoostUtils;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The settings tab and screen, their rows, and the screens the rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Application context through which PermissionPrefs and GameBoostUtils are read, so the
     * asserts see what the clicked views wrote.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        // A new server for each test, matched by the stop in stopServer, which JUnit runs even
        // when the test fails.
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // PermissionPrefs is a process-wide singleton: put back what the switches changed.
        PermissionPrefs.get(app).setHomeRecButtonEnabled(true);
        // Choice 0 and dialog not shown are the values before any click; the switch test expects 1
        // and shown after a single click.
        PermissionPrefs.get(app).setMobileNetworkChoice(0);
        PermissionPrefs.get(app).setMobileNetworkDialogShown(false);
    }

    private static HomeActivity homeOnTab(int tab) {
        // The page index is set directly on the pager, and idling the main looper lets pending
        // page setup run before any row is looked up.
        HomeActivity home = AppStartTest.home();
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Reads the title view these screens share; the cast or getText throws if the activity has no
     * view with that id.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.screenrec_title)).getText().toString();
    }

    @Test
    public void settingsTabRowsOpenTheirScreens() {
        // Index 4 is the page holding the settings rows; on another page the row lookups would
        // return null and the clicks would throw.
        HomeActivity home = homeOnTab(4);

        home.findViewById(R.id.screenrec_setting_thanks).performClick();
        Activity thanks = AppStartTest.follow(home);
        assertEquals(ThanksActivity.class, thanks.getClass());
        assertEquals("Special thanks", title(thanks));
        // The back view finishes the screen, so the check is isFinishing rather than a new started
        // activity.
        thanks.findViewById(R.id.screenrec_back).performClick();
        assertTrue(thanks.isFinishing());

        // Each entry is {row id, URL the web view must load, title text}; both rows open a screen
        // with the same web view id and differ only by URL and title.
        Object[][] pages = {
                {R.id.screenrec_setting_user_agreement, "file:///android_asset/help.html", "User Agreement"},
                {R.id.screenrec_setting_privacy_policy, "file:///android_asset/privacy-policy.html", "Privacy Policy"},
        };
        for (Object[] page : pages) {
            // Home is reused after the thanks screen finished; follow picks up the next activity
            // home started, so each row is checked in turn.
            home.findViewById((Integer) page[0]).performClick();
            Activity web = AppStartTest.follow(home);
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(page[2], title(web));
        }

        home.findViewById(R.id.screenrec_setting_notifications).performClick();
        // These rows leave the app for system settings, so only the action is compared;
        // getNextStartedActivity consumes the intent, so the second check sees only the second
        // click.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.screenrec_setting_notification_access).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void switchesSetThePrefsTheAppReads() {
        HomeActivity home = homeOnTab(4);
        // Each row is clicked once from its default; the asserts below give the flipped values:
        // home button off, network choice 1 with the dialog marked shown, game boost on.
        home.findViewById(R.id.screenrec_setting_home_rec_button).performClick();
        home.findViewById(R.id.screenrec_setting_mobile_network).performClick();
        home.findViewById(R.id.screenrec_setting_game_boost).performClick();

        assertFalse(PermissionPrefs.get(app).isHomeRecButtonEnabled());
        assertEquals(1, PermissionPrefs.get(app).getMobileNetworkChoice());
        assertTrue(PermissionPrefs.get(app).isMobileNetworkDialogShown());
        assertTrue(GameBoostUtils.isEnabled(app));
        // Home's record button follows the switch on the local videos tab.
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // GONE rather than INVISIBLE, so the hidden button also takes no layout space.
        assertEquals(View.GONE, home.findViewById(R.id.screenrec_home_recorder_button).getVisibility());
    }

    @Test
    public void settingsActivityShowsTheListUnderItsTitle() {
        // A bare Activity as the caller shows SettingsActivity.start needs only some activity to
        // launch from, not the home screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsActivity.start(caller);
        Activity settings = AppStartTest.follow(caller);

        assertEquals("Settings", title(settings));
        // The thanks row is searched under the content container, so this passes only if the
        // settings list is placed inside that container.
        assertNotNull(settings.findViewById(R.id.screenrec_settings_content).findViewById(R.id.screenrec_setting_thanks));
        settings.findViewById(R.id.screenrec_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void webViewLoadsTheGivenUrlWithItsTitleAndClosesWithoutOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The asserts trace the arguments: the URL is loaded, "Page" is the title, "alias" comes
        // back from getPageName, and with the last flag true JavaScript is enabled.
        RecorderWebViewActivity.start(caller, "https://example.test/page", "Page", "alias", true);
        RecorderWebViewActivity web = (RecorderWebViewActivity) AppStartTest.follow(caller);
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://example.test/page", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals("Page", title(web));
        assertEquals("alias", web.getPageName());

        // With an empty URL and a title resource, the started activity finishes right away instead
        // of staying open.
        RecorderWebViewActivity.startWithTitleRes(caller, "", R.string.screenrec_privacy_policy, "alias", false);
        assertTrue(AppStartTest.follow(caller).isFinishing());
    }
}
