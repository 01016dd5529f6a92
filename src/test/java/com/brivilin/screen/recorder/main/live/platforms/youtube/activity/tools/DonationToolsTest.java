/*
 * Exercises the YouTube live tools screens on Robolectric against the server that setUp starts,
 * signed in with id "u1". The screens covered are the PayPal account editor and its check, the
 * donation range and switch, the donor ranking, the alert sound picker, custom replies for the
 * message robot, and the tools list's routing. Each test drives the UI through clicks and typed
 * text and polls with NetworkTest.waitFor wherever a server reply must arrive. It then checks
 * three places: the DonationApi area's stored state, AccountStore's local copy, and what the
 * screens show or start.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilin.recorder.AccountResponse;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.CustomReplyItem;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.server.DonationApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

/** The live tools' donation, alert and custom reply pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DonationToolsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * The donation area of this test's server, used both to seed accounts, donations and limits
     * and to read back what the app saved.
     */
    private DonationApi api;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        api = server.area(DonationApi.class);
        NetworkTest.signIn(app, "Ann", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Builds the activity from an explicit intent for its own class and runs it up to resumed.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private Activity openEditorFromGuide() {
        YoutubeLiveRewardGuideActivity guide = open(YoutubeLiveRewardGuideActivity.class);
        // The guide's setting button starts the account editor; the activity returned is the one
        // that follow resolves from the guide's started intent.
        guide.findViewById(R.id.live_start_setting_button).performClick();
        return AppStartTest.follow(guide);
    }

    @Test
    public void savedPaypalAccountIsStoredAndSentThenSettingsOpen() {
        Activity editor = openEditorFromGuide();
        EditText input = editor.findViewById(R.id.et_paypal_account);
        // A fresh account starts with an empty field, so nothing is prefilled from the store.
        assertEquals("", input.getText().toString());
        // Surrounding spaces are typed on purpose: the server and the store must both receive the
        // trimmed address.
        input.setText(" ann@example.com ");
        editor.findViewById(R.id.btn_account_commit).performClick();
        // Waiting for the editor to finish is what orders the server and store checks after the
        // save.
        NetworkTest.waitFor(editor::isFinishing);

        assertEquals("ann@example.com", api.account("u1").get("account"));
        assertEquals("ann@example.com", AccountStore.getInstance(app).getPaypalAccount());
        // The reward URL comes from the server's answer and ends with the user id; it is not typed
        // locally.
        assertEquals("https://donate.example/u1", AccountStore.getInstance(app).getRewardUrl());
        // After a successful save the editor goes on to the donation settings screen, which shows
        // the address masked, with the first and last letters before the @ kept and the rest
        // starred.
        Activity settings = AppStartTest.follow(editor);
        assertTrue(settings instanceof DonationSettingActivity);
        assertEquals("a****n@example.com", ((TextView) settings.findViewById(R.id.paypal_email)).getText().toString());
    }

    @Test
    public void invalidPaypalAccountIsRefused() {
        Activity editor = openEditorFromGuide();
        ((EditText) editor.findViewById(R.id.et_paypal_account)).setText("ann-at-example");
        editor.findViewById(R.id.btn_account_commit).performClick();
        // One idle is enough because the refusal is local: the editor stays open, shows the toast,
        // and neither the server nor the store gets an account.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(editor.isFinishing());
        assertEquals(app.getString(R.string.screenrec_fill_right_paypal_account), ShadowToast.getTextOfLatestToast());
        assertNull(api.account("u1").get("account"));
        assertEquals("", AccountStore.getInstance(app).getPaypalAccount());
    }

    @Test
    public void checkingALimitedAccountShowsTheHelp() {
        // Marks the address as limited on the server before the editor opens, so the check's
        // answer reports the limit.
        api.limit("ann@example.com");
        Activity editor = openEditorFromGuide();
        // The help block stays hidden until a check reports a limited account.
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.paypal_email_infos).getVisibility());
        ((EditText) editor.findViewById(R.id.et_paypal_account)).setText(" ann@example.com ");
        editor.findViewById(R.id.paypal_check).performClick();
        // The help block shows only once the check's answer arrives, so the test polls for it; the
        // toast then explains the limit.
        NetworkTest.waitFor(() -> editor.findViewById(R.id.paypal_email_infos).getVisibility() == android.view.View.VISIBLE);
        assertEquals(app.getString(R.string.screenrec_donation_be_limited_to_paypal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paypalHelpLinkOpensTheWebPage() {
        Activity editor = openEditorFromGuide();
        TextView title = editor.findViewById(R.id.paypal_setting_title);
        android.text.Spanned text = (android.text.Spanned) title.getText();
        // The title's link is a ClickableSpan inside the text rather than a view, so it is found
        // among the spans and clicked directly; index 0 takes the first link in the title.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(title);
        Intent web = shadowOf(editor).getNextStartedActivity();
        // Only the end of the class name is checked, so the test does not depend on the web view
        // activity's package.
        assertTrue(web.getComponent().getClassName().endsWith("RecorderWebViewActivity"));
    }

    @Test
    public void donationSettingsReadTheRangeAndSaveOnLeaving() {
        // The controller is kept so the test can later pause and stop the screen, which sends the
        // second save.
        org.robolectric.android.controller.ActivityController<DonationSettingActivity> controller =
                Robolectric.buildActivity(DonationSettingActivity.class).setup();
        DonationSettingActivity settings = controller.get();
        // The range comes from the server, so the test waits until the max label is filled before
        // it reads both labels.
        NetworkTest.waitFor(() -> ((TextView) settings.findViewById(R.id.max_value)).getText().length() > 0);
        assertEquals("$1.0", ((TextView) settings.findViewById(R.id.min_value)).getText().toString());
        assertEquals("$100.0", ((TextView) settings.findViewById(R.id.max_value)).getText().toString());

        ((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(15);
        // Clicking the switch turns donations on; this value is sent on stop, while back sends the
        // reward.
        settings.findViewById(R.id.enable_donation).performClick();
        settings.onBackPressed();
        // Each save answers with the whole account, so the reward's answer lands before the stop
        // sends the switch; two answers in flight may be stored in either order.
        NetworkTest.waitFor(() -> AccountStore.getInstance(app).getMinReward(0) == 250);
        // Stop sends the switch only now, after the reward's answer is stored, so the later answer
        // carries both values.
        controller.pause().stop();
        NetworkTest.waitFor(() -> AccountStore.getInstance(app).getMinReward(0) == 250
                && AccountStore.getInstance(app).isDonationEnabled());
        // The server stores the reward as a long, hence the 250L literal; an int would not equal
        // the boxed Long.
        assertEquals(250L, api.account("u1").get("minReward"));
        assertEquals(true, api.account("u1").get("donationEnabled"));
    }

    @Test
    public void donationListShowsTheServerRanking() {
        DonationListActivity none = open(DonationListActivity.class);
        // With no donations the ranking shows a single placeholder row; this screen is finished
        // before donations are added, so the next one starts a fresh load.
        NetworkTest.waitFor(() -> "No donations yet".equals(((TextView) ((android.view.ViewGroup)
                none.findViewById(R.id.rank_view)).getChildAt(0)).getText().toString()));
        none.finish();

        // Three donations by two donors: the repeated donor's 20 and 30 add up to 50, which
        // outranks the other donor's 5.
        api.addDonation("u1", "Zed", 20f);
        api.addDonation("u1", "Yan", 5f);
        api.addDonation("u1", "Zed", 30f);
        DonationListActivity list = open(DonationListActivity.class);
        NetworkTest.waitFor(() -> ((android.view.ViewGroup) list.findViewById(R.id.rank_view)).getChildCount() == 3);
        android.view.ViewGroup rank = list.findViewById(R.id.rank_view);
        // Row 0 names the top donor, followed by one numbered row per donor with the summed
        // amount, highest first; that makes three rows for two donors.
        assertEquals("Top donor: Zed", ((TextView) rank.getChildAt(0)).getText().toString());
        assertEquals("1. Zed  $50.0", ((TextView) rank.getChildAt(1)).getText().toString());
        assertEquals("2. Yan  $5.0", ((TextView) rank.getChildAt(2)).getText().toString());
    }

    @Test
    public void pickedAlertSoundIsSavedAndShown() {
        org.robolectric.android.controller.ActivityController<NewsNotificationActivity> controller =
                Robolectric.buildActivity(NewsNotificationActivity.class).setup();
        NewsNotificationActivity news = controller.get();
        news.findViewById(R.id.sound_new_donation_layout).performClick();
        Activity picker = AppStartTest.follow(news);
        RecyclerView sounds = picker.findViewById(R.id.live_new_notification_sound_recyclerview);
        // A detached RecyclerView has no children until it is measured and laid out; the
        // 2000-pixel height leaves room for the row at position 2, which
        // findViewHolderForAdapterPosition would otherwise return as null.
        sounds.measure(0, 0);
        sounds.layout(0, 0, 1000, 2000);
        sounds.findViewHolderForAdapterPosition(2).itemView.performClick();
        picker.finish();

        // Tapping the row stores its position as the sound index, checked here after the picker is
        // finished.
        assertEquals(2, AccountStore.getInstance(app).getDonationSoundIndex());
        // The label is checked after a pause and resume, at which point the screen shows the sound
        // for the stored index 2.
        controller.pause().resume();
        assertEquals("Chime", ((TextView) news.findViewById(R.id.sound_new_donation_sound_name)).getText().toString());
    }

    @Test
    public void customReplyIsSavedAndComesBackToTheRobotList() {
        MessageRobotActivity robot = open(MessageRobotActivity.class);
        robot.findViewById(R.id.message_robot_add).performClick();
        // The add button starts the editor for a result, so the intent is taken from the
        // for-result record; the same intent is passed back later when the result is delivered.
        Intent editIntent = shadowOf(robot).getNextStartedActivityForResult().intent;
        CustomReplyEditActivity edit = Robolectric.buildActivity(CustomReplyEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.textInputView)).setText("Welcome to the stream");
        edit.findViewById(R.id.screenrec_save).performClick();
        // The server-side checks come only after the editor finishes, which the save click leads
        // to.
        NetworkTest.waitFor(edit::isFinishing);

        Map<Long, Map<String, Object>> saved = api.replies("u1");
        assertEquals(1, saved.size());
        assertEquals("Welcome to the stream", saved.values().iterator().next().get("content"));
        Intent result = shadowOf(edit).getResultIntent();
        // The editor returns the saved reply as a Parcelable CustomReplyItem under
        // "reply_extra_item".
        assertEquals("Welcome to the stream", ((CustomReplyItem) result.getParcelableExtra("reply_extra_item")).content);
        // Robolectric does not route the result between activities by itself, so the test hands it
        // to the robot screen, which then lists the reply as its first row.
        shadowOf(robot).receiveResult(editIntent, Activity.RESULT_OK, result);
        TextView row = (TextView) ((android.view.ViewGroup) robot.findViewById(R.id.message_robot_replies)).getChildAt(0);
        assertEquals("Welcome to the stream", row.getText().toString());
    }

    @Test
    public void toolsPageListsItsToolsAndOpensEach() {
        YoutubeLiveToolActivity tools = open(YoutubeLiveToolActivity.class);
        RecyclerView list = tools.findViewById(R.id.recycleview);
        list.measure(0, 0);
        // The layout is tall enough for all seven rows to be laid out as children, since row()
        // only searches attached children.
        list.layout(0, 0, 1000, 5000);
        // Each title is paired with the simple name of the activity its row starts; both position
        // rows open the same location screen.
        String[][] expected = {
                {"Donation settings", "YoutubeLiveRewardGuideActivity"},
                {"Donation leaderboard", "DonationListActivity"},
                {"Live goals", "GoalSettingActivity"},
                {"New message alerts", "NewsNotificationActivity"},
                {"Message robot", "MessageRobotActivity"},
                {"Position for you", "LiveComponentLocationActivity"},
                {"Position for viewers", "LiveComponentLocationActivity"}};
        for (String[] tool : expected) {
            row(list, tool[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // activity started by the click just made.
            assertTrue(tool[0], shadowOf(tools).getNextStartedActivity().getComponent().getClassName().endsWith("." + tool[1]));
        }

        AccountResponse.AccountInfo info = new AccountResponse.AccountInfo();
        info.account = "ann@example.com";
        // With a saved PayPal account, the donation settings row skips the reward guide and opens
        // the settings screen directly.
        AccountStore.getInstance(app).saveAccountInfo(info);
        row(list, "Donation settings").performClick();
        assertTrue(shadowOf(tools).getNextStartedActivity().getComponent().getClassName().endsWith(".DonationSettingActivity"));
    }

    /**
     * Finds a laid-out tool row by its title text, since rows outside the laid-out area are not
     * children; fails with the missing title instead of returning null.
     */
    private static android.view.View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.live_tool_item_title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no tool " + title);
    }
}
