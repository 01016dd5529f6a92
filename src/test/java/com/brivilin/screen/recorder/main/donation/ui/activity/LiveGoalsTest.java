/*
 * Drives the goal settings screen, the five goal view styles and the floating goal window under
 * Robolectric. Each test checks what an action stores in AccountManager, AccountStore and
 * NewsSettings and what the views then show. open() builds GoalSettingActivity and advances the
 * main looper, page() finds a pager page by the class of the goal view it previews, and type()
 * answers the latest input dialog. Tests that use the floating window read the views added to the
 * WindowManager through Robolectric's shadow. The last test also starts a StandInServer and drives
 * a live through LiveGoalManager.
 */
package com.brivilin.screen.recorder.main.donation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountResponse;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.CircleGoalView;
import com.brivilin.recorder.ColourfulGoalView;
import com.brivilin.recorder.DefaultGoalView;
import com.brivilin.recorder.DegreeGoalView;
import com.brivilin.recorder.GoalSelector;
import com.brivilin.recorder.LiveGoalFloatingWindow;
import com.brivilin.recorder.NewsSettings;
import com.brivilin.recorder.TextGoalView;
import com.brivilin.screen.recorder.main.donation.ui.view.GoalCircleView;
import com.brivilin.screen.recorder.main.donation.ui.view.GoalDegreeView;
import com.brivilin.screen.recorder.main.donation.ui.view.LiveGoalViewGroup;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The live goal settings page, the goal styles and the goal overlay. */
@RunWith(RobolectricTestRunner.class)
public class LiveGoalsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds, creates, starts and resumes the settings screen. It then advances the main looper's
     * clock by three seconds, so work the screen posts with a delay up to then has run before a
     * test reads its views.
     */
    private GoalSettingActivity open() {
        GoalSettingActivity activity = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** The pager's page previewing the given goal view class. */
    private static GoalSelector page(GoalSettingActivity activity, Class<?> style) {
        // Searches the pager's attached children by the class of the goal view each one previews,
        // not by index, since ViewPager's child order need not match page positions. Each child
        // must be a GoalSelector whose first child is a LiveGoalViewGroup, or the casts throw.
        ViewPager pager = activity.findViewById(R.id.preview_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GoalSelector page = (GoalSelector) pager.getChildAt(i);
            if (style.isInstance(((LiveGoalViewGroup) page.getChildAt(0)).getGoalView())) {
                return page;
            }
        }
        // No page matched, so the test fails and names the style it looked for.
        throw new AssertionError("no page for " + style);
    }

    private static void type(String text) {
        // The latest dialog must be an AlertDialog whose custom view is an EditText. The text is
        // entered, the positive button pressed, and the looper drained so the resulting toast or
        // dismissal is in place for the caller's assertions.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenStyleAndDonationTargetAreSavedAndShownOnReopening() {
        // Account info with an account set is saved before opening. The next test saves none, and
        // there the donation switch stays off.
        AccountResponse.AccountInfo info = new AccountResponse.AccountInfo();
        info.account = "ann@example.com";
        AccountStore.getInstance(app).saveAccountInfo(info);

        GoalSettingActivity activity = open();
        // Picks the circle style's page. The test then expects style 2 stored and, on reopening,
        // pager item 3 current.
        page(activity, CircleGoalView.class).performClick();
        activity.findViewById(R.id.donation_enable_switch_area).performClick();
        activity.findViewById(R.id.donation_goal_target_area).performClick();
        // 25.5 is accepted as the donation target and is later shown with two decimals as $25.50.
        type("25.5");
        activity.finish();

        assertEquals(2, AccountManager.getInstance(app).getSubscribeTarget());
        assertTrue(NewsSettings.getInstance(app).isDonationEnabled());
        assertEquals(25.5f, AccountStore.getInstance(app).getDonationTarget(), 0.001f);
        // A second activity reads the stored choices back: the circle page is selected, the
        // default page is not, and the summary shows the target.
        GoalSettingActivity reopened = open();
        assertTrue(page(reopened, CircleGoalView.class).isSelected());
        assertFalse(page(reopened, DefaultGoalView.class).isSelected());
        assertEquals(3, ((ViewPager) reopened.findViewById(R.id.preview_view_pager)).getCurrentItem());
        assertEquals("$25.50", ((TextView) reopened.findViewById(R.id.donation_goal_target_area_summary)).getText().toString());
    }

    @Test
    public void targetZeroOrTextIsRefusedAndDonationGoalNeedsPaypal() {
        GoalSettingActivity activity = open();
        // Opens the subscriber target dialog. 0 and non-numeric input each produce their own toast
        // and leave the dialog open, and 250 is stored as the count.
        activity.findViewById(R.id.subscribe_enable_switch_area).performClick();
        activity.findViewById(R.id.subscribe_goal_target_area).performClick();
        type("0");
        assertEquals(app.getString(R.string.amount_should_not_less_then_1), ShadowToast.getTextOfLatestToast());
        // After a refused value the same dialog is still showing, so the next type() answers it
        // again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type("ten");
        assertEquals(app.getString(R.string.amount_should_be_number), ShadowToast.getTextOfLatestToast());
        type("250");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(250, AccountStore.getInstance(app).getSubscribeTargetCount());

        // No account info is saved in this test. Tapping the donation switch leaves donation off
        // and shows a dialog instead, which the assertion message names as the PayPal tip.
        activity.findViewById(R.id.donation_enable_switch_area).performClick();
        assertFalse(NewsSettings.getInstance(app).isDonationEnabled());
        assertTrue("the PayPal tip is shown", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownSavedStyleFallsBackToTheFirstStyle() {
        // 7 matches no style, so the screen falls back to the default style's page at pager item
        // 0.
        AccountManager.getInstance(app).setSubscribeTarget(7);
        GoalSettingActivity activity = open();
        assertTrue(page(activity, DefaultGoalView.class).isSelected());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.preview_view_pager)).getCurrentItem());
    }

    @Test
    public void overlayShowsTheChosenStyleWithTheGoalAndCollapses() {
        // Style 2 is the value the first test stores for the circle page, so the window builds a
        // CircleGoalView.
        AccountManager.getInstance(app).setSubscribeTarget(2);
        LiveGoalFloatingWindow window = new LiveGoalFloatingWindow(app);
        // With goal "100" and current "160" the ring reads "160/100". The percentage asserted is
        // 100, although 160 was passed.
        window.update(0, "100", "160", 160);
        window.show();
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window's root is the first view added to the WindowManager, read through
        // Robolectric's shadow. Its first child is the style view.
        ViewGroup root = (ViewGroup) ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().get(0);
        CircleGoalView circle = (CircleGoalView) root.getChildAt(0);
        GoalCircleView ring = circle.findViewById(R.id.goal_circle_view);
        assertEquals("160/100", ring.getText());
        assertEquals(100, ring.getAchievementPercentage());

        // Tapping the arrow collapses the window's height to the arrow size; tapping it again
        // restores WRAP_CONTENT.
        circle.findViewById(R.id.goal_circle_style_arrow_container).performClick();
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.screenrec_live_goal_arrow_size),
                ((WindowManager.LayoutParams) root.getLayoutParams()).height);
        circle.findViewById(R.id.goal_circle_style_arrow_container).performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ((WindowManager.LayoutParams) root.getLayoutParams()).height);

        // dismiss() removes the root from the WindowManager once the looper runs.
        window.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().isEmpty());
    }

    @Test
    public void eachGoalStyleShowsItsProgress() {
        DefaultGoalView def = new DefaultGoalView(app);
        ColourfulGoalView colourful = new ColourfulGoalView(app);
        CircleGoalView circle = new CircleGoalView(app);
        DegreeGoalView degree = new DegreeGoalView(app);
        TextGoalView text = new TextGoalView(app);
        for (com.brivilin.recorder.GoalView goal : new com.brivilin.recorder.GoalView[]{def, colourful, circle, degree, text}) {
            // Every style gets the same values: type 1, which the assertions show with the
            // donation labels, goal 40, current 10 and 25 percent.
            goal.setType(1);
            goal.setGoalValue("40");
            goal.setCurrentValue("10");
            goal.setAchievementPercentage(25);
        }
        float density = app.getResources().getDisplayMetrics().density;
        int arrow = app.getResources().getDimensionPixelSize(R.dimen.screenrec_live_goal_arrow_size);
        assertEquals("10/40", ((TextView) def.findViewById(R.id.goal_default_value)).getText().toString());
        assertEquals(app.getString(R.string.donate), ((TextView) def.findViewById(R.id.goal_default_name)).getText().toString());
        // The default style's bar is 25% of its track, where the track is 212 dp rounded to pixels
        // minus the arrow size. At density 1.0 with a 12 px arrow this gives (212 - 12) * 0.25 =
        // 50 px.
        assertEquals((int) (((int) (212 * density + 0.5f) - arrow) * 0.25f), def.findViewById(R.id.goal_default_percentage).getLayoutParams().width);
        assertEquals("10/40", ((TextView) colourful.findViewById(R.id.goal_colourful_value)).getText().toString());
        // For the colourful style the test checks only that its bar has a positive width.
        assertTrue(colourful.findViewById(R.id.goal_colourful_percentage).getLayoutParams().width > 0);
        assertEquals("10/40", ((GoalCircleView) circle.findViewById(R.id.goal_circle_view)).getText());
        assertEquals(25, ((GoalCircleView) circle.findViewById(R.id.goal_circle_view)).getAchievementPercentage());
        assertEquals("10/40", ((TextView) degree.findViewById(R.id.goal_degree_value)).getText().toString());
        assertEquals(25, ((GoalDegreeView) degree.findViewById(R.id.goal_degree_view)).getPercentage());
        assertEquals("Donations: ", ((TextView) text.findViewById(R.id.goal_text_name)).getText().toString());
        assertEquals("10/40", ((TextView) text.findViewById(R.id.goal_text_value)).getText().toString());
    }

    @Test
    public void duringALiveTheOverlayShowsTheGoalProgressFromTheServer() throws java.io.IOException {
        // Starts a StandInServer for the sign-in and donation calls. The finally block stops it
        // and clears the account system properties, which would otherwise outlive the test in the
        // JVM.
        com.brivilin.recorder.server.StandInServer server = com.brivilin.recorder.server.StandInServer.start();
        try {
            com.brivilin.recorder.NetworkTest.signIn(app, "Ann", "u1");
            // Style 3 makes the window a DegreeGoalView. The donation goal is turned on with a
            // target of 40.
            AccountManager.getInstance(app).setSubscribeTarget(3);
            NewsSettings.getInstance(app).setDonationEnabled(true);
            AccountStore.getInstance(app).setDonationTarget(40f);

            // What YouTubeLiveController does when the stream goes live.
            com.brivilin.recorder.LiveGoalManager.onLiveStarted(app);
            shadowOf(Looper.getMainLooper()).idle();
            DegreeGoalView degree = (DegreeGoalView) ((ViewGroup) windows().get(0)).getChildAt(0);
            TextView value = degree.findViewById(R.id.goal_degree_value);
            // Donation amounts show two decimals, so the starting total of 0 reads 0.00/40.00.
            assertEquals("0.00/40.00", value.getText().toString());

            // A donation of 10 is added on the server. Advancing the looper clock ten seconds lets
            // delayed or periodic work fire, then waitFor polls until the text reads 10.00/40.00,
            // which is 25% of 40.
            server.area(com.brivilin.recorder.server.DonationApi.class).addDonation("u1", "Zed", 10f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            com.brivilin.recorder.NetworkTest.waitFor(() -> "10.00/40.00".equals(value.getText().toString()));
            assertEquals(25, ((GoalDegreeView) degree.findViewById(R.id.goal_degree_view)).getPercentage());

            // Stopping the live removes the window, leaving no views in the WindowManager.
            com.brivilin.recorder.LiveGoalManager.onLiveStopped();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(windows().isEmpty());
        } finally {
            server.stop();
            System.clearProperty("recorder.account.name");
            System.clearProperty("recorder.account.id");
            System.clearProperty("recorder.account.token");
        }
    }

    /**
     * Returns the views currently added to the WindowManager, as Robolectric's shadow records
     * them. The list is empty once every window is removed.
     */
    private java.util.List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }
}
