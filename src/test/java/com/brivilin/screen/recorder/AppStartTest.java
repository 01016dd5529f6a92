/*
 * Drives the program from the manifest's launcher through each activity it starts, printing every
 * screen it reaches with ScreenPrinter. Each test runs with a StandInServer that is started before
 * it and stopped after it. The public static helpers serve other test classes. home() reaches
 * HomeActivity by way of the terms screen and the splash screen. follow() turns the next intent an
 * activity started into a built, printed activity, and byName looks views up by id name.
 * forgetFileProviderRoots() clears FileProvider's process-wide cache for tests that hand files to
 * other apps.
 */
package com.brivilin.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.bralevex.mobile.EULAActivity;
import com.brivilin.screen.recorder.main.HomeActivity;

import com.brivilin.recorder.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The program's start: the manifest's launcher, then each activity it starts, each screen printed
 * (README: the start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From the launcher to the home screen, the terms accepted on an earlier run. */
    public static HomeActivity home() {
        // Setting the accepted flag before launch makes the terms screen move on by itself, as
        // secondLaunchSkipsTheTerms checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_eula", Context.MODE_PRIVATE)
                .edit().putBoolean("user_accept_eula", true).apply();
        Activity eula = launch();
        // Six seconds of idle time let the delayed start of the splash screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The first follow goes from the terms screen to the splash screen, and the second from
        // the splash screen to home; the cast fails if the second one is not HomeActivity.
        return (HomeActivity) follow(follow(eula));
    }

    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the manifest, so the test follows whichever
        // activity the manifest marks as launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest has a launcher", launcher);
        return (Activity) Robolectric.buildActivity(
                activityClass(launcher), launcher).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, so the calling test fails instead of
            // having to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /** Starts the next activity the given one asked for, and prints it. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second call for the same
        // start returns null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        // resolveActivity returns null when no manifest entry matches the intent, which would let
        // a start pass here yet fail on a device.
        assertNotNull(next.getComponent() + " is not in the manifest", from.getPackageManager().resolveActivity(next, 0));
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        ScreenPrinter.print(activity);
        return activity;
    }

    public static View byName(Activity activity, String idName) {
        // The id is looked up by name at run time; an unknown name yields 0 from getIdentifier.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * FileProvider keeps the roots it read first for the whole process, and each test has its own
     * data folders: a test that hands a file to another app forgets them first.
     */
    public static void forgetFileProviderRoots() {
        try {
            // The reflective field access breaks if the library's private field is renamed, and it
            // is reported as an AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstRunShowsTheTermsAndAfterAcceptReachesHome() {
        Activity eula = launch();
        ScreenPrinter.print(eula);
        assertEquals(View.VISIBLE, byName(eula, "btn_continue").getVisibility());

        byName(eula, "btn_continue").performClick();
        // The idle gives the terms screen time to start the splash screen after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity splash = follow(eula);
        assertEquals(SplashActivity.class, splash.getClass());
        Activity home = follow(splash);
        assertEquals(HomeActivity.class, home.getClass());
    }

    @Test
    public void secondLaunchSkipsTheTerms() {
        app.getSharedPreferences("app_eula", Context.MODE_PRIVATE).edit().putBoolean("user_accept_eula", true).apply();
        Activity eula = launch();
        // On a later launch the continue button is hidden, and the screen moves on with no tap.
        assertEquals(View.GONE, byName(eula, "btn_continue").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
        // A second continue (an interstitial's close after the resume that followed it) starts none.
        ((EULAActivity) eula).startMainActivity();
        // Null here means no second intent was queued after the first one was taken above.
        assertNull(shadowOf(eula).getNextStartedActivity());
    }
}
