/*
 * Checks home's local-videos tab (pager index 1) and screenshots tab (index 3), each reached
 * through AppStartTest.home(). The put() helper writes files of a chosen size and modification
 * time into the folders ProductConfig.storage resolves. The page() helper switches the pager and
 * finds the attached fragment. The list() helper measures and lays out the fragment's RecyclerView
 * so its rows exist as child views. Tests cover ordering, the duration text, opening an item, the
 * empty view, and select mode with deletion.
 */
package com.brivilin.screen.recorder.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivilin.recorder.LocalMediaFragment;
import com.brivilin.recorder.LocalVideosFragment;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.ScreenshotFragment;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Home's local videos and screenshots tabs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabPagesTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start();
        // The play test reads a recording through FileProvider, so the roots cached by an earlier
        // test's data folders are dropped first.
        AppStartTest.forgetFileProviderRoots();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes bytes zero bytes and sets the modification time, which is what the tabs sort by.
     */
    private static File put(String folder, String name, int bytes, long modified) throws IOException {
        File file = new File(ProductConfig.storage.resolvePath(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static <T extends Fragment> T page(HomeActivity home, Class<T> type, int tab) {
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.screenrec_local_media_list);
        // Without a measure and a layout the RecyclerView has no child views, so getChildAt would
        // return null. It is called again after each change so the rows are rebuilt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void localVideosListsRecordingsNewestFirstAndATapPlaysOne() throws IOException {
        File old = put(ProductConfig.RECORDINGS, "old.mp4", 10, 1_000_000L);
        // A modification time of 2,000,000 ms against 1,000,000 ms makes recent.mp4 the newer
        // file, which is expected first.
        File recent = put(ProductConfig.RECORDINGS, "recent.mp4", 2048, 2_000_000L);
        // 65000 ms is 65 seconds, that is 1 minute 5 seconds, shown as "01:05".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recent.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        HomeActivity home = AppStartTest.home();
        LocalVideosFragment page = page(home, LocalVideosFragment.class, 1);

        RecyclerView list = list(page);
        assertEquals(View.GONE, page.getView().findViewById(R.id.screenrec_local_media_empty).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("recent.mp4", text(first, R.id.screenrec_local_media_name));
        assertTrue(text(first, R.id.screenrec_local_media_info).startsWith("01:05"));
        assertEquals("old.mp4", text(list.getChildAt(1), R.id.screenrec_local_media_name));

        first.performClick();
        Intent played = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        // The player reads the recording through this app's FileProvider, with the right to read it.
        assertEquals(ContentResolver.SCHEME_CONTENT, played.getData().getScheme());
        assertEquals("com.screenrecorder.screencapture.videoeditor.fileprovider", played.getData().getAuthority());
        assertTrue((played.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Copying through the content resolver and comparing the bytes proves that the URI maps to
        // recent.mp4 itself.
        File read = new File(home.getCacheDir(), "played.mp4");
        try (InputStream in = home.getContentResolver().openInputStream(played.getData())) {
            Files.copy(in, read.toPath());
        }
        assertArrayEquals(Files.readAllBytes(recent.toPath()), Files.readAllBytes(read.toPath()));
    }

    @Test
    public void screenshotsListsItsFolderAndATapOpensThePicture() throws IOException {
        File shot = put(ProductConfig.SCREENSHOTS, "shot.png", 100, 1_000_000L);
        HomeActivity home = AppStartTest.home();
        // The screenshots tab sits at pager index 3.
        ScreenshotFragment page = page(home, ScreenshotFragment.class, 3);

        RecyclerView list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("com.brivilin.screen.recorder.main.picture.PictureEditActivity", opened.getComponent().getClassName());
        // The picture is handed over by its absolute path in the "path" extra.
        assertEquals(shot.getAbsolutePath(), opened.getStringExtra("path"));
    }

    @Test
    public void emptyFoldersShowTheEmptyView() {
        HomeActivity home = AppStartTest.home();
        for (LocalMediaFragment page : new LocalMediaFragment[]{
                page(home, LocalVideosFragment.class, 1), page(home, ScreenshotFragment.class, 3)}) {
            assertEquals(0, list(page).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.screenrec_local_media_empty).getVisibility());
        }
    }

    @Test
    public void longPressSelectsBackLeavesAndDeleteRemovesTheChosenFiles() throws IOException {
        File keep = put(ProductConfig.RECORDINGS, "keep.mp4", 10, 1_000_000L);
        File gone = put(ProductConfig.RECORDINGS, "gone.mp4", 10, 2_000_000L);
        HomeActivity home = AppStartTest.home();
        LocalVideosFragment page = page(home, LocalVideosFragment.class, 1);
        View delete = page.getView().findViewById(R.id.screenrec_local_media_delete);

        // Row 0 holds gone.mp4, the newer file, and a long press on it enters select mode and
        // shows the delete button.
        list(page).getChildAt(0).performLongClick();
        assertTrue(page.isInSelectMode());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The back press must only leave select mode, not finish home.
        home.onBackPressed();
        assertFalse(page.isInSelectMode());
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, delete.getVisibility());

        list(page).getChildAt(0).performLongClick();
        list(page).getChildAt(1).performClick();
        // Tapping row 1 twice selects and then deselects keep.mp4, so only gone.mp4 stays chosen.
        list(page).getChildAt(1).performClick();
        delete.performClick();
        // Deletion waits for confirmation in a dialog; the file is gone once its positive button
        // is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertFalse(page.isInSelectMode());
        RecyclerView list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("keep.mp4", text(list.getChildAt(0), R.id.screenrec_local_media_name));
    }
}
