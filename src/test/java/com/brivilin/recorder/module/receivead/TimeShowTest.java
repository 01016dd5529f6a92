package com.brivilin.recorder.module.receivead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivilin.recorder.ClickGuard;
import com.brivilin.recorder.LocalVideoStore;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.TimeShowExtrasEntry;
import com.brivilin.recorder.module.receivead.content.PromotionContentActivity;
import com.brivilin.recorder.module.receivead.myvideo.LocalPromotionVideoActivity;
import com.brivilin.recorder.module.receivead.myvideo.MyPromotionVideoActivity;
import com.brivilin.recorder.module.receivead.timeshow.model.TimeShowDatabase;
import com.brivilin.recorder.module.receivead.timeshow.ui.TimeShowActivity;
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

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/** The time-show screen of a promotion and its Room database. */
@RunWith(RobolectricTestRunner.class)
public class TimeShowTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Plain activity whose started intents are read back with getNextStartedActivity.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        NetworkTest.signIn(app, "Ann", "u1");
        // The bonus "0.11" is what the card test expects to appear as "$0.11".
        server.area(PromotionApi.class).addPromotion("Game", "com.example.game", "0.11");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // The database is a process-wide singleton; each test has its own files.
        Field instance = TimeShowDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance call build a database over this
        // test's own files.
        instance.set(null, null);
        // ClickGuard keeps the last tap's clock time, and each test's clock starts anew.
        Field lastClick = ClickGuard.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // Zero puts the stored tap time before any clock value of the new test.
        lastClick.set(null, 0L);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /**
     * Waits until the adapter holds exactly rows items, so a wrong count fails in
     * NetworkTest.waitFor rather than at an assertion. The idle afterwards lays the rows out,
     * which findViewByPosition needs in order to return them.
     */
    private RecyclerView open(Intent intent, int rows) {
        Activity activity = Robolectric.buildActivity(TimeShowActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.screenrec_receive_ad_showtime_recyclerview);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * The position must already be laid out; otherwise findViewByPosition returns null and this
     * throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void switchedItemIsSavedWithItsIdAndReadBack() {
        TimeShowActivity.start(from, 1, "IMPRESSION", "Game", "com.example.game", "1", 0, "Game", "key", "ad1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Product video, download row, the five ad-set items (100 to 104), tips.
        RecyclerView list = open(intent, 8);
        View introSwitch = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.screenrec_ad_receive_showtime_item_switch);
        assertFalse(introSwitch.isSelected());
        // After the tap the screen is left with a back press, and the test then waits for the five
        // items to reach the database.
        introSwitch.performClick();
        ((Activity) list.getContext()).onBackPressed();

        TimeShowDatabase db = TimeShowDatabase.getInstance(app);
        // One entry is expected per ad-set item, five in all.
        NetworkTest.waitFor(() -> db.getTimeShowDao().getAll().size() == 5);
        for (TimeShowExtrasEntry entry : db.getTimeShowDao().getAll()) {
            assertEquals(1, entry.getAdSetId());
            // Exactly the entry with ad info id 200 is stored enabled, and every other one is
            // stored disabled.
            assertEquals(entry.getAdInfoId() == 200, entry.isAdInfoEnable());
        }

        // Reopening with the same intent must read the saved state back: the switch at row 2 is on
        // and adapter item 3 is off.
        RecyclerView again = open(intent, 8);
        assertTrue(again.getLayoutManager().findViewByPosition(2).findViewById(R.id.screenrec_ad_receive_showtime_item_switch).isSelected());
        assertFalse(((com.brivilin.recorder.TimeShowAdapter) again.getAdapter()).getItems().get(3).enabled);
    }

    @Test
    public void productRowShowsItsLinkAndRevenueAndNeedsTheOrderRevenue() {
        // The SALE form takes a price, an order revenue and a product link instead of a package
        // name.
        TimeShowActivity.start(from, 1, "SALE", "Game", "$9.99", "$2", "https://shop.example/game", "Game", "key");
        RecyclerView list = open(shadowOf(from).getNextStartedActivity(), 8);
        assertEquals("https://shop.example/game", text(list, 0, R.id.screenrec_timeshow_product_link));
        assertTrue(text(list, 0, R.id.screenrec_timeshow_product_revenue).contains("$2"));

        // With a null order revenue the list has one row fewer (7 rather than 8), and row 0
        // becomes the product video row.
        TimeShowActivity.start(from, 1, "SALE", "Game", "$9.99", null, "https://shop.example/game", "Game", "key");
        RecyclerView noRevenue = open(shadowOf(from).getNextStartedActivity(), 7);
        assertEquals(com.brivilin.recorder.TimeShowAdapter.TYPE_PRODUCT_VIDEO, noRevenue.getAdapter().getItemViewType(0));
    }

    @Test
    public void cardAndDownloadRowShowTheBonusWithOneDollarSign() {
        Activity content = Robolectric.buildActivity(PromotionContentActivity.class).setup().get();
        RecyclerView cards = content.findViewById(R.id.promotion_classic_recyclerview);
        // The loading footer counts as an item until the card arrives.
        NetworkTest.waitFor(() -> cards.getLayoutManager().findViewByPosition(0) != null
                && cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.promotion_classic_download_bouns) != null);
        View card = cards.getLayoutManager().findViewByPosition(0);
        // The server was given "0.11", so exactly one dollar sign is added to it.
        assertEquals("$0.11", ((TextView) card.findViewById(R.id.promotion_classic_download_bouns)).getText().toString());
        // Tapping the card's download container starts TimeShowActivity from the content screen
        // rather than from the plain activity.
        card.findViewById(R.id.promotion_classic_download_container).performClick();
        RecyclerView list = open(shadowOf(content).getNextStartedActivity(), 8);
        // The trailing space requires the amount to be followed by more text, not to be doubled.
        assertTrue(text(list, 1, R.id.screenrec_timeshow_download_revenue).startsWith("$0.11 "));
        assertEquals("$0.11", text(list, 2, R.id.screenrec_ad_receive_showtime_item_benefit));
    }

    @Test
    public void showExampleShowsOnlyTheRowsOwnAdPlace() {
        TimeShowActivity.start(from, 1, "IMPRESSION", "Game", "com.example.game", "0.11", 0, "Game", "key", "ad1");
        View intro = open(shadowOf(from).getNextStartedActivity(), 8).getLayoutManager().findViewByPosition(2);
        // Before "show example" is tapped the logo layout is hidden; afterwards only the
        // intro/outro sample of this row is shown, not the bottom banner.
        assertFalse(intro.findViewById(R.id.screenrec_ad_receive_showtime_logo_layout).isShown());
        intro.findViewById(R.id.screenrec_ad_receive_showtime_show_example_layout).performClick();
        assertTrue(intro.findViewById(R.id.screenrec_ad_receive_showtime_item_intro_outro_ad).isShown());
        assertFalse(intro.findViewById(R.id.screenrec_ad_receive_showtime_item_bottom_banner_group).isShown());
    }

    @Test
    public void downloadRowOpensTheStorePageOfThePackage() {
        TimeShowActivity.start(from, 1, "IMPRESSION", "Game", "com.example.game", "0.11", 0, "Game", "key", "ad1");
        RecyclerView list = open(shadowOf(from).getNextStartedActivity(), 8);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.screenrec_timeshow_download_button).performClick();
        Intent store = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // The store link is built from the package name that was passed to start.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
    }

    @Test
    public void productVideoDownloadedIsAddedFromMyVideosAndListed() {
        TimeShowActivity.start(from, 1, "IMPRESSION", "Game", "com.example.game", "0.11", 0, "Game", "key", "ad1");
        RecyclerView list = open(shadowOf(from).getNextStartedActivity(), 8);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The row shows the file's size, asked with a HEAD request.
        NetworkTest.waitFor(() -> row.findViewById(R.id.timeshow_item_product_video_size).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.timeshow_item_product_video_button).performClick();
        // Robolectric's network is mobile: the download is confirmed first.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        // The download has finished once the local store holds one video.
        NetworkTest.waitFor(() -> LocalVideoStore.getVideos(app).size() == 1);

        Activity mine = Robolectric.buildActivity(MyPromotionVideoActivity.class).setup().get();
        mine.findViewById(R.id.add_video).performClick();
        // The add button starts the local picker for a result, and that intent builds the picker
        // activity directly.
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        Activity local = Robolectric.buildActivity(LocalPromotionVideoActivity.class, pick).setup().get();
        // Idling lets the picker's list fill, so row 0 exists before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) local.findViewById(R.id.screenrec_recyclerview)).getLayoutManager().findViewByPosition(0).performClick();
        // Tapping a local video uploads it, which the test confirms by Ann's video count on the
        // server.
        NetworkTest.waitFor(() -> server.area(PromotionApi.class).videoCount("Ann") == 1);
        // An OK result with no data is enough for the screen to reload its list, which must then
        // show the one uploaded video.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, null);
        RecyclerView videos = mine.findViewById(R.id.screenrec_recyclerview);
        NetworkTest.waitFor(() -> videos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void versionOneDatabaseMigratesItsSwitchesIntoTheEnableTable() {
        // Writes a version-1 database by hand with the old one-row-per-ad-set table, as the
        // migration would find it on a device.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("timeshow_info.db"), null);
        old.execSQL("CREATE TABLE TimeShowExtrasEntity (adSetId INTEGER NOT NULL, startTime INTEGER NOT NULL, endTime INTEGER NOT NULL, introOutroId INTEGER NOT NULL, introOutroDuration INTEGER NOT NULL, introOutroEnable INTEGER NOT NULL, introOutroVerticalUrl TEXT, introOutroHorizontalUrl TEXT, logoId INTEGER NOT NULL, logoName TEXT, logoEnable INTEGER NOT NULL, logoUrl TEXT, videoInVideoId INTEGER NOT NULL, videoInVideoInterval INTEGER NOT NULL, videoInVideoEnable INTEGER NOT NULL, videoOnVideoUrl TEXT, livePauseId INTEGER NOT NULL, livePauseEnable INTEGER NOT NULL, livePauseUrl TEXT, PRIMARY KEY(adSetId))");
        ContentValues row = new ContentValues();
        // These NOT NULL columns play no part in the migration and are given zero.
        for (String column : new String[]{"startTime", "endTime", "introOutroDuration", "videoInVideoInterval"}) {
            row.put(column, 0);
        }
        // Ad set 7 gets ids 71 to 74 for its four ad kinds, with the enable flags alternating 1,
        // 0, 1, 0.
        row.put("adSetId", 7);
        row.put("introOutroId", 71);
        row.put("introOutroEnable", 1);
        row.put("logoId", 72);
        row.put("logoEnable", 0);
        row.put("videoInVideoId", 73);
        row.put("videoInVideoEnable", 1);
        row.put("livePauseId", 74);
        row.put("livePauseEnable", 0);
        old.insert("TimeShowExtrasEntity", null, row);
        // Version 1 is what makes Room run the migration when the database is opened below.
        old.setVersion(1);
        old.close();

        // Opening the database through getInstance runs the migration, which turns the single old
        // row into one entry per ad kind.
        List<TimeShowExtrasEntry> entries = TimeShowDatabase.getInstance(app).getTimeShowDao().getAll();
        assertEquals(4, entries.size());
        String[] types = {"intro_outro", "logo", "video_on_video", "live_pause"};
        for (int i = 0; i < 4; i++) {
            TimeShowExtrasEntry entry = entries.get(i);
            assertEquals(7, entry.getAdSetId());
            assertEquals("immersive", entry.getAdSetType());
            // For example, i = 1 expects id 72, type "logo" and disabled, matching logoId 72 with
            // logoEnable 0.
            assertEquals(71 + i, entry.getAdInfoId());
            assertEquals(types[i], entry.getAdInfoType());
            assertEquals(i % 2 == 0, entry.isAdInfoEnable());
        }
    }
}
