/*
 * Tests withdrawal, withdrawal history, the user's promotion videos and the rules entry against
 * the server from StandInServer.start(), signed in as u1 under the name "Ann". Money is seeded and
 * checked through the MoneyApi area in hundredths, and videos through PromotionApi. Each test
 * opens activities with Robolectric and then waits on view or server state. One test replaces the
 * ArchTaskExecutor delegate to queue background loads and main-thread posts, so it can replay them
 * out of order. It restores the default delegate in a finally block.
 */
package com.brivilin.recorder.module.receivead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.LocalVideoStore;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionUploader;
import com.brivilin.recorder.ReceiveAdDetailFragment;
import com.brivilin.recorder.ShareVideoInfo;
import com.brivilin.recorder.module.receivead.money.withdrawal.WithdrawalActivity;
import com.brivilin.recorder.module.receivead.money.withdrawal.WithdrawalHistoryActivity;
import com.brivilin.recorder.module.receivead.myvideo.LocalPromotionVideoActivity;
import com.brivilin.recorder.module.receivead.myvideo.MyPromotionVideoActivity;
import com.brivilin.recorder.module.receivead.rules.RulesActivity;
import com.brivilin.recorder.server.MoneyApi;
import com.brivilin.recorder.server.PromotionApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Withdrawal, my promotion videos and the rules entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PromotionMoneyTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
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
     * Opens WithdrawalActivity and waits until the amount view contains the whole-unit part of the
     * server balance. balance / 100 is integer division, so 1500 gives "15" and 500 gives "5".
     */
    private Activity withdrawal() {
        Activity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        NetworkTest.waitFor(() -> ((TextView) activity.findViewById(R.id.screenrec_withdrawal_amount))
                .getText().toString().contains(String.valueOf(server.area(MoneyApi.class).balance("u1") / 100)));
        return activity;
    }

    @Test
    public void withdrawalNeedsTheMinimumAndLowersTheBalance() {
        MoneyApi money = server.area(MoneyApi.class);
        // With only 500 the button stays disabled, while 1500 enables it later, so the minimum
        // lies above 500 and at most 1500 hundredths.
        money.addRevenue("u1", "views", "clip", 3, 500);
        // This first activity only checks the disabled state at the low balance; a fresh one is
        // opened after more revenue arrives.
        Activity low = withdrawal();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(low.findViewById(R.id.screenrec_withdrawal_btn).isEnabled());

        money.addRevenue("u1", "downloads", "app", 1, 1000);
        Activity activity = withdrawal();
        View button = activity.findViewById(R.id.screenrec_withdrawal_btn);
        NetworkTest.waitFor(button::isEnabled);
        EditText input = activity.findViewById(R.id.screenrec_withdrawal_input);

        // The checks run in order: a malformed address gives the PayPal-account toast, then a
        // blocked account gives the blocked toast, and only then does a submit go through. Each
        // toast check idles first so the toast is posted.
        input.setText("not an email");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.screenrec_fill_right_paypal_account), ShadowToast.getTextOfLatestToast());

        // Blocking is keyed by the account name "Ann", not the id u1.
        PromotionConfig.getInstance(app).setAccountBlocked("Ann", true);
        input.setText("ann@example.com");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.screenrec_account_blocked_toast), ShadowToast.getTextOfLatestToast());

        PromotionConfig.getInstance(app).setAccountBlocked("Ann", false);
        button.performClick();
        // Confirming the dialog sends the withdrawal. The whole 1500 is taken, leaving 0, and the
        // button is disabled again.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        NetworkTest.waitFor(() -> money.balance("u1") == 0);
        NetworkTest.waitFor(() -> !button.isEnabled());
    }

    @Test
    public void secondWithdrawalInAMonthShowsTheLimitToast() {
        MoneyApi money = server.area(MoneyApi.class);
        money.addRevenue("u1", "views", "clip", 3, 3000);
        // A withdrawal dated now has already used this month's allowance. The second request is
        // refused with the limit toast, and the balance stays at 3000 - 1500 = 1500.
        money.withdraw("u1", "ann@example.com", 1500, System.currentTimeMillis());
        Activity activity = withdrawal();
        View button = activity.findViewById(R.id.screenrec_withdrawal_btn);
        NetworkTest.waitFor(button::isEnabled);
        ((EditText) activity.findViewById(R.id.screenrec_withdrawal_input)).setText("ann@example.com");
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        // The limit message takes MoneyApi.WITHDRAW_LIMIT_TIMES as its format argument, so the
        // expected text follows that constant.
        String limit = app.getString(R.string.screenrec_withdraw_submit_fail_by_limit_times, MoneyApi.WITHDRAW_LIMIT_TIMES);
        NetworkTest.waitFor(() -> limit.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1500, money.balance("u1"));
    }

    @Test
    public void historyPagesInOlderWithdrawals() {
        MoneyApi money = server.area(MoneyApi.class);
        // 21 withdrawals of 1000 + i hundredths, with i = 0 dated 21 × 31 days ago and i = 20
        // dated 31 days ago. The first page holds 20 of them, and scrolling to row 19 loads the
        // 21st.
        for (int i = 0; i < 21; i++) {
            // One a month, as the limit allows.
            money.withdraw("u1", "ann@example.com", 1000 + i, System.currentTimeMillis() - (21 - i) * 31L * 86400000);
        }
        Activity activity = Robolectric.buildActivity(WithdrawalHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.screenrec_recycler_view);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 20 is the oldest withdrawal (i = 0, amount 1000), so the list runs newest first and
        // shows it as "10.00".
        TextView oldest = list.getLayoutManager().findViewByPosition(20).findViewById(R.id.screenrec_withdraw_item_amount);
        assertEquals(app.getString(R.string.screenrec_common_usd_string, "10.00"), oldest.getText().toString());
    }

    @Test
    public void videoAddedFromLocalVideosIsListedAndDeleteRemovesIt() throws IOException {
        // A one-byte file is enough for the path to exist; the store entry links it to product 7.
        File file = new File(app.getCacheDir(), "promo.mp4");
        Files.write(file.toPath(), new byte[]{1});
        ShareVideoInfo info = new ShareVideoInfo();
        info.setPath(file.getPath());
        info.setProductId(7);
        info.setAdName("Game");
        LocalVideoStore.add(app, info);
        PromotionApi promotion = server.area(PromotionApi.class);

        Activity mine = Robolectric.buildActivity(MyPromotionVideoActivity.class).setup().get();
        View empty = mine.findViewById(R.id.empty_group);
        // The empty view shows while the server holds no video for Ann.
        NetworkTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.add_video).performClick();
        // add_video starts LocalPromotionVideoActivity for a result, and the test builds that
        // activity from the same intent.
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(LocalPromotionVideoActivity.class.getName(), pick.getComponent().getClassName());

        Activity local = Robolectric.buildActivity(LocalPromotionVideoActivity.class, pick).setup().get();
        RecyclerView localList = local.findViewById(R.id.screenrec_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first local video uploads it. The picker finishes with RESULT_OK, and by
        // then the server holds one video for Ann.
        localList.getLayoutManager().findViewByPosition(0).performClick();
        NetworkTest.waitFor(local::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        assertEquals(1, promotion.videoCount("Ann"));

        // Handing the result back to the list screen makes it reload. The wait needs both the
        // adapter count and a laid-out child before the delete button can be clicked.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, null);
        RecyclerView list = mine.findViewById(R.id.screenrec_recyclerview);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // Deleting and confirming must remove the server's copy and bring the empty view back.
        list.getChildAt(0).findViewById(R.id.my_promotion_video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        NetworkTest.waitFor(() -> promotion.videoCount("Ann") == 0);
        NetworkTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void listAskedBeforeAnAddThatAnswersLastDoesNotReplaceTheNewList() throws IOException {
        // Loads and their answers wait here, so the test sets their order.
        List<Runnable> loads = new ArrayList<>();
        List<Runnable> answers = new ArrayList<>();
        // Background tasks queue in loads and main-thread posts queue in answers, so nothing runs
        // until the test calls it. isMainThread returns true so that main-thread checks pass when
        // the queued answers run.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                loads.add(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                answers.add(runnable);
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        try {
            File file = new File(app.getCacheDir(), "promo.mp4");
            Files.write(file.toPath(), new byte[]{1});
            ShareVideoInfo info = new ShareVideoInfo();
            info.setPath(file.getPath());
            LocalVideoStore.add(app, info);
            Activity mine = Robolectric.buildActivity(MyPromotionVideoActivity.class).setup().get();
            // The first load runs while the server is empty; its answer is set aside instead of
            // being delivered.
            loads.remove(0).run();
            List<Runnable> emptyAnswer = new ArrayList<>(answers);
            answers.clear();

            // Uploading product 7 puts one video on the server, and the add result then triggers a
            // second load.
            new PromotionUploader(app).upload(file.getPath(), 7, new long[]{1});
            NetworkTest.waitFor(() -> server.area(PromotionApi.class).videoCount("Ann") == 1);
            mine.findViewById(R.id.add_video).performClick();
            shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            // The newer load and its answer run first and the stale empty answer runs last. The
            // list must still show 1 item, so an older answer must not overwrite a newer list.
            loads.remove(0).run();
            answers.forEach(Runnable::run);
            emptyAnswer.forEach(Runnable::run);
            assertEquals(1, ((RecyclerView) mine.findViewById(R.id.screenrec_recyclerview)).getAdapter().getItemCount());
        } finally {
            // Clearing the delegate restores the default executor; outside finally, a failed
            // assert would leave later tests with tasks that never run.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
    }

    @Test
    public void myVideosScrollOnToTheNextPage() {
        PromotionApi promotion = server.area(PromotionApi.class);
        for (int i = 0; i < 12; i++) {
            // Each upload is awaited before the next so the server stores them in order, v0 first.
            new PromotionUploader(app).upload("/videos/v" + i + ".mp4", i, new long[]{1});
            int count = i + 1;
            NetworkTest.waitFor(() -> promotion.videoCount("Ann") == count);
        }
        Activity mine = Robolectric.buildActivity(MyPromotionVideoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.screenrec_recyclerview);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 12);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        View oldest = list.getLayoutManager().findViewByPosition(11);
        // The last row, position 11, holds v0, so the list runs newest first; the large scroll
        // brings that row into layout.
        assertEquals("v0.mp4", ((TextView) oldest.findViewById(R.id.my_promotion_video_title)).getText().toString());
    }

    @Test
    public void rulesStartButtonLetsThePromotionEntryThrough() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The first start goes to RulesActivity, whose start button finishes it and opens
        // ReceiveAdDetailActivity. After that, start goes straight to HomeActivity with key_tab
        // set to "promotion".
        ReceiveAdDetailFragment.start(from);
        Intent rules = shadowOf(from).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), rules.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        RecyclerView cards = activity.findViewById(R.id.rules_recycleview);
        // The rules screen is expected to show five cards.
        assertEquals(5, cards.getAdapter().getItemCount());
        activity.findViewById(R.id.start).performClick();
        assertTrue(activity.isFinishing());

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiveAdDetailActivity.class.getName(), detail.getComponent().getClassName());
        ReceiveAdDetailFragment.start(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("promotion", next.getStringExtra("key_tab"));
    }
}
