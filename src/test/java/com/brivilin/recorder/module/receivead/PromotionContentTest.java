/*
 * Exercises the promotion screens against the server from StandInServer.start(), signed in as u1:
 * the promotion tab on HomeActivity, the classic and flip lists in PromotionContentActivity, and
 * PromotionGuideDialog. Tests seed promotions or revenue through the server's PromotionApi and
 * MoneyApi areas, then open an activity with Robolectric. They wait on view state because the
 * loads finish outside the test's own steps. serverDown stops the server but leaves ApiClient
 * pointed at its address, so every load fails. The static find and findText helpers walk a view
 * tree depth first and return the first match or null.
 */
package com.brivilin.recorder.module.receivead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilin.recorder.ApiClient;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionGuideDialog;
import com.brivilin.recorder.PromotionStatusManager;
import com.brivilin.recorder.ReceiveAdDetailFragment;
import com.brivilin.recorder.module.receivead.content.PromotionContentActivity;
import com.brivilin.recorder.module.receivead.timeshow.ui.TimeShowActivity;
import com.brivilin.recorder.server.MoneyApi;
import com.brivilin.recorder.server.PromotionApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The promotion tab, the paged promotion list and the promotion guide dialog. */
@RunWith(RobolectricTestRunner.class)
public class PromotionContentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Promotions get ids 1, 2, 3 and so on in the order they are added; the product-id and
     * card-click tests rely on that numbering.
     */
    private PromotionApi promotions;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        promotions = server.area(PromotionApi.class);
        NetworkTest.signIn(app, "Ann", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /**
     * Flip style is switched on before the activity is built, and the flip-list tests then read
     * the slide_page views instead of the classic list.
     */
    private Activity openFlipList() {
        PromotionConfig.getInstance(app).setFlipStyleEnabled(true);
        return Robolectric.buildActivity(PromotionContentActivity.class).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.slide_page_recyclerview);
    }

    @Test
    public void serverStatusTurnsThePromotionTabOnWithTheBalance() {
        // Amounts are in hundredths: 1500 is expected to show as "15.00" in the balance view.
        server.area(MoneyApi.class).addRevenue("u1", "views", "clip", 3, 1500);
        // The test waits until PromotionConfig reports promotion enabled before building home, and
        // then expects the tab to be present.
        PromotionStatusManager.getInstance().refresh(true);
        NetworkTest.waitFor(() -> PromotionConfig.getInstance(app).isPromotionEnabled());
        HomeActivity home = AppStartTest.home();
        ViewPager pager = home.findViewById(R.id.screenrec_view_pager);
        // The promotion fragment must be the pager's last page.
        int last = pager.getAdapter().getCount() - 1;
        Object page = pager.getAdapter().instantiateItem(pager, last);
        assertTrue(page instanceof ReceiveAdDetailFragment);
        TextView balance = home.findViewById(R.id.user_withdrawal_value);
        NetworkTest.waitFor(() -> balance.getText().toString().contains("15.00"));
    }

    @Test
    public void homeStoresTheProductsOnOfferWhenANewOneArrives() {
        promotions.addPromotion("First", "com.example.first", "");
        promotions.addPromotion("Second", "com.example.second", "");
        // The stored list starts as [1]; once home learns of product 2 from the server, it must
        // rewrite the stored list to [1, 2].
        PromotionConfig.getInstance(app).setProductIds("[1]");
        AppStartTest.home();
        NetworkTest.waitFor(() -> "[1, 2]".equals(PromotionConfig.getInstance(app).getProductIds()));
    }

    @Test
    public void classicListPagesInMoreItemsAsItScrollsAndACardOpensItsItems() {
        // 25 promotions make pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) {
            promotions.addPromotion("App " + i, "com.example.app" + i, "0.5" + i);
        }
        Activity activity = Robolectric.buildActivity(PromotionContentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.promotion_classic_recyclerview);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        // Exactly 10 after the first wait shows the first page holds 10 items and nothing more
        // loads before the list is scrolled.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling to the last loaded row pulls the next page: position 9 leads to 20 items, and
        // position 19 leads to all 25.
        list.scrollToPosition(9);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        list.scrollToPosition(19);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Idling lets the RecyclerView lay out row 19, so findViewByPosition can return it.
        shadowOf(Looper.getMainLooper()).idle();
        View card = list.getLayoutManager().findViewByPosition(19);
        TextView title = card.findViewById(R.id.promotion_classic_download_title);
        assertEquals("App 19", title.getText().toString());

        card.findViewById(R.id.promotion_classic_download_container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeShowActivity.class.getName(), next.getComponent().getClassName());
        // Row 19 is the 20th promotion added, so its id is 20; clicking its card opens
        // TimeShowActivity with that id.
        assertEquals(20, next.getLongExtra("id", 0));
    }

    @Test
    public void classicListThatFailsToLoadHidesItsSpinnerAndSaysSo() {
        // The server goes down before the activity is built, so its very first load fails.
        serverDown();
        Activity activity = Robolectric.buildActivity(PromotionContentActivity.class).setup().get();
        assertFailureShownWithoutSpinner(activity, R.id.promotion_classic_loading);
    }

    @Test
    public void noPromotionsShowsTheEmptyView() {
        Activity activity = openFlipList();
        // With no promotions on the server, the test waits for a RecorderEmptyView to appear
        // anywhere in the window, then checks that it is visible and the list is empty.
        NetworkTest.waitFor(() -> find(activity.getWindow().getDecorView(), RecorderEmptyView.class) != null);
        RecorderEmptyView empty = find(activity.getWindow().getDecorView(), RecorderEmptyView.class);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertNotNull(findText(empty, app.getString(R.string.screenrec_no_promotion_content)));
    }

    @Test
    public void flipListThatFailsToLoadHidesItsSpinnerAndSaysSo() {
        serverDown();
        assertFailureShownWithoutSpinner(openFlipList(), R.id.slide_page_loading);
    }

    @Test
    public void flipArrowsShowOnlyWhereANeighbourPageExists() {
        promotions.addPromotion("First", "com.example.first", "");
        promotions.addPromotion("Second", "com.example.second", "");
        Activity activity = openFlipList();
        RecyclerView list = list(activity);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Advancing the looper 300 ms runs the posted work that sets the arrows before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View before = activity.findViewById(R.id.before_page);
        View next = activity.findViewById(R.id.next_page);
        // With two pages on page 0, only the next arrow shows. After next, only before shows, and
        // after before the first state returns.
        assertEquals(View.INVISIBLE, before.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        // Two seconds of looper time let the page change finish before the arrows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, before.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());

        before.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, before.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void guideDialogMarksTheStepsDoneAndHandsOnTheClick() {
        Activity activity = Robolectric.buildActivity(PromotionContentActivity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // Step 3 of the guide: the dialog must show the share prompt and four steps, the first
        // three marked selected. It must also pass the positive click to the listener exactly
        // once.
        new PromotionGuideDialog(activity, 3, (d, which) -> clicks.add(which)).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tv_step_tip);
        assertEquals(app.getString(R.string.screenrec_ytb_first_share_promoted_video_to_ytb_prompt), tip.getText().toString());
        ViewGroup steps = dialog.findViewById(R.id.ll_step_container);
        assertEquals(4, steps.getChildCount());
        for (int i = 0; i < 4; i++) {
            // i < 3 is true for steps 0 to 2 and false for step 3.
            assertEquals(i < 3, steps.getChildAt(i).findViewById(R.id.tv_step_des).isSelected());
        }
        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
        assertEquals(1, clicks.size());
    }

    /** The backend stops answering: its address no longer takes connections. */
    private void serverDown() {
        // The address is read before stopping, so requests go to a port that no longer accepts
        // connections.
        String down = server.baseUrl();
        server.stop();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, down);
    }

    /**
     * Waits for the load-failure text anywhere in the window and idles once more, then requires
     * the given spinner to be GONE.
     */
    private void assertFailureShownWithoutSpinner(Activity activity, int loadingId) {
        String failure = app.getString(R.string.screenrec_common_data_load_faild_toast);
        NetworkTest.waitFor(() -> findText(activity.getWindow().getDecorView(), failure) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(loadingId).getVisibility());
    }

    /**
     * Pre-order depth-first search that checks the root itself first and returns the first view
     * that is an instance of type, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk, matching a TextView whose text equals the given string exactly. The text must
     * not be null, because equals is called on it.
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
