/*
 * Exercises sign-in and both request paths against a local StandInServer started before and
 * stopped after each test. Account details reach LoginManager through system properties or the
 * "sign_in" preferences; tearDown clears the properties so no test inherits an account. Network
 * answers arrive on other threads, so waitFor keeps idling the main looper until a condition
 * holds, and RecordingTest and SelectPartImageDialogTest reuse it.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivilin.recorder.server.MoneyApi;
import com.brivilin.recorder.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sign-in and the two request paths (Retrofit through ApiClient, Volley through RequestManager). */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Records each callback outcome in order, so a test can check which login call failed and
     * which succeeded.
     */
    private final List<String> told = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess() {
            told.add("success");
        }

        @Override
        public void onFailure(int code, String msg) {
            told.add("failure " + code);
        }
    };

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second deadline fails the test with "timed out" instead of hanging when the
        // condition never comes true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs callbacks posted to the main looper; the short sleep gives the network
            // threads time to post the next one.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // waitFor declares no checked exceptions, so an interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sets the three account properties, deriving the token from the id (for "u1" it is
     * "token-u1"), then logs in with no callback, so the outcome is not reported.
     */
    public static void signIn(Context context, String name, String id) {
        System.setProperty("recorder.account.name", name);
        System.setProperty("recorder.account.id", id);
        System.setProperty("recorder.account.token", "token-" + id);
        LoginManager.getInstance(context).login(null);
    }

    @Test
    public void signInSavesTheAccountAndLogoutClearsIt() {
        LoginManager login = LoginManager.getInstance(app);
        login.login(callback);
        // With no account in properties or preferences, the first login fails with code 1001.
        assertEquals("failure 1001", told.get(0));
        assertFalse(login.isLoggedIn());

        // A name and token in the "sign_in" preferences are enough for the next login to succeed.
        app.getSharedPreferences("sign_in", Context.MODE_PRIVATE).edit()
                .putString("recorder.account.name", "Ann").putString("recorder.account.token", "t").apply();
        login.login(callback);
        assertEquals("success", told.get(1));
        assertTrue(login.isLoggedIn());
        assertEquals("Ann", AccountManager.getInstance(app).getAccountName());

        // Logout must clear both the logged-in state and the stored account.
        login.logout();
        assertFalse(login.isLoggedIn());
        assertFalse(login.hasAccount());
    }

    @Test
    public void retrofitRequestReachesTheServerAndComesBackParsed() {
        signIn(app, "Ann", "u1");
        // Seeds revenue for user u1, which is why the balance the server returns has amount 1500.
        server.area(MoneyApi.class).addRevenue("u1", "views", "clip", 3, 1500);
        List<WithdrawalBalance> answers = new ArrayList<>();
        WithdrawalRepository.getInstance().getBalance().observeForever(answers::add);
        // The repository outlives a test, so a balance left by an earlier one may come first.
        waitFor(() -> answers.stream().anyMatch(b -> b != null && b.getAmount() == 1500));
        // The latest answer also carries the server's minimum withdrawal.
        assertEquals(MoneyApi.MIN_WITHDRAW, answers.get(answers.size() - 1).getMinWithdraw());
    }

    @Test
    public void serverErrorReachesTheFailurePath() {
        List<WithdrawalBalance> answers = new ArrayList<>();
        WithdrawalRepository.getInstance().getBalance().observeForever(answers::add);
        // Not signed in: the server refuses and the balance is cleared.
        waitFor(() -> answers.contains(null));
    }

    @Test
    public void volleyDownloadReachesTheServerAndIsSaved() throws IOException {
        byte[] image = {1, 2, 3, 4};
        // putFile serves the bytes and returns the URL to fetch them from.
        String url = server.putFile("pause.png", image);
        File target = new File(app.getCacheDir(), "pause/pause.png");
        List<String> events = new ArrayList<>();
        new FileDownloader(target.getPath(), url, "test", new BaseDownloader.Listener() {
            public void onProgressUpdate(int progress) {
            }

            public void onDownloadSuccess(String path) {
                events.add("success " + path);
            }

            public void onDownloadStart() {
                events.add("start");
            }

            public void onDownloadCancel() {
            }

            public void onDownloadFailed(String error) {
                events.add("failed");
            }
        }).start();
        // Two events are expected, start then success; a failure would also make two and fail the
        // next assertion.
        waitFor(() -> events.size() == 2);
        assertEquals("success " + target.getPath(), events.get(1));
        // The saved file must match the served bytes exactly.
        assertArrayEquals(image, Files.readAllBytes(target.toPath()));
    }
}
