/*
 * Runs the picture tools on Robolectric with native graphics, so bitmaps are really drawn, encoded
 * and decoded. The tools covered are the editor's mosaic, crop and discard prompt, the two media
 * pickers fed by an in-test MediaStore provider, stitching, and screenshot deletion from the home
 * list. picture() writes a blue-and-yellow striped JPEG to the cache and edit() opens the editor
 * on it. drag() feeds a touch gesture, and save() clicks save, waits for the screen to finish and
 * reads the size of the file written to the picture directory. The pixel checks compare samples on
 * both sides of a stripe edge to tell whether the mosaic merged them.
 */
package com.brivilin.screen.recorder.main.picture;

import static com.brivilin.recorder.NetworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brivilin.recorder.BitmapUtils;
import com.brivilin.recorder.ScreenshotFragment;
import com.brivilin.recorder.MediaItem;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.picture.crop.CropImageView;
import com.brivilin.screen.recorder.main.picture.newpicker.NewMediaPickerActivity;
import com.brivilin.screen.recorder.main.picture.picker.MediaPickerActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Saving a picture hands it to the share sheet through FileProvider. */
    @Before
    public void forgetFileProviderRoots() {
        AppStartTest.forgetFileProviderRoots();
    }

    /**
     * Public and static so other tests can build the same input; reusing a name overwrites the
     * earlier file, since FileOutputStream truncates.
     */
    public static String picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Yellow stripes 8 pixels wide, so a mosaic block shows as one colour where they alternated.
        Paint stripe = new Paint();
        stripe.setColor(Color.YELLOW);
        // For width 200 the stripes start at 8, 24, ..., 184, so columns 0 to 7 are blue and 8 to
        // 15 yellow, the pair sampled at x 4 and x 12 in the mosaic test.
        for (int x = 8; x < width; x += 16) {
            new Canvas(bitmap).drawRect(x, 0, x + 8, height, stripe);
        }
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG error small, so blue and yellow still differ by far more than
            // the thresholds used in the pixel checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Static access to the application, for use from the static picture().
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The function code picks the editor's starting tool; 2 opens with the crop frame shown, as
     * the crop test checks. Save stays disabled while the picture loads, so the wait leaves the
     * editor ready for gestures.
     */
    private PictureEditActivity edit(int function) throws IOException {
        PictureEditActivity.start(app, picture("shot.jpg", 200, 100), function);
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.screenrec_save).isEnabled());
        return activity;
    }

    /**
     * Sends a full gesture of down, two moves and up, 10 ms apart and sharing one down time, so
     * views that track a finger see a path rather than a tap; the first move is at the midpoint.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Taps save and returns the size of the picture it wrote. */
    private static BitmapFactory.Options save(Activity activity) {
        // Saved pictures land in this directory, and the first file listed is taken, so the
        // directory must hold only the picture this test wrote.
        File dir = new File(ProductConfig.pictureDir.getPath());
        activity.findViewById(R.id.screenrec_save).performClick();
        waitFor(activity::isFinishing);
        File saved = dir.listFiles()[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(saved.getPath(), options);
        // The file name is carried back in outMimeType, which callers match against the expected
        // pattern and use to reopen the file.
        options.outMimeType = saved.getName();
        return options;
    }

    @Test
    public void mosaicThenSaveWritesANewJpegOfThePicturesSizeAndOpensTheShareStep() throws IOException {
        PictureEditActivity activity = edit(1);
        View mosaic = activity.findViewById(R.id.screenrec_picture_mosaic_view);
        // A 40-pixel horizontal swipe through the view's centre, which is where the mosaic is
        // applied.
        drag(mosaic, mosaic.getWidth() / 2f - 20, mosaic.getHeight() / 2f, mosaic.getWidth() / 2f + 20, mosaic.getHeight() / 2f);

        BitmapFactory.Options saved = save(activity);
        // The written name must match this pattern and differ from the source name shot.jpg.
        assertTrue(saved.outMimeType, saved.outMimeType.matches("\\d{8}_\\d{6}_rmedited\\.jpg"));
        // The mosaic keeps the picture at its source size of 200 by 100.
        assertEquals(200, saved.outWidth);
        assertEquals(100, saved.outHeight);
        Bitmap out = BitmapUtils.decodeFile(new File(ProductConfig.pictureDir.getPath(), saved.outMimeType).getPath(), null);
        // At x 4 the source is blue and at x 12 yellow; blue channels near 255 and 0 differ by
        // more than 200 where the mosaic did not reach.
        assertTrue("stripes away from the finger", Math.abs(Color.blue(out.getPixel(4, 40)) - Color.blue(out.getPixel(12, 40))) > 200);
        // x 84 lies in a blue gap and x 92 in the next stripe; under the swipe both fall in one
        // mosaic block, so their blue values nearly match.
        assertTrue("one block under the finger", Math.abs(Color.blue(out.getPixel(84, 40)) - Color.blue(out.getPixel(92, 40))) < 20);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // After saving, the editor offers the picture through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void dragingTheCropFramesLeftEdgeToTheMiddleWritesTheRightHalf() throws IOException {
        PictureEditActivity activity = edit(1);
        // Idling lets the editor finish its posted work before the crop tool is switched on.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.screenrec_picture_edit_crop_view).performClick();
        CropImageView crop = activity.findViewById(R.id.screenrec_picture_crop_view);
        Rect frame = crop.getCropRect();
        assertNotNull("crop mode shows the frame", frame);
        // Dragging the left edge from the frame's left to its centre halves the width; on a 200 by
        // 100 picture the saved crop is about 100 by 100, within 2 pixels for rounding.
        drag(crop, frame.left, frame.centerY(), frame.centerX(), frame.centerY());

        BitmapFactory.Options saved = save(activity);
        assertEquals(100, saved.outWidth, 2);
        assertEquals(100, saved.outHeight, 2);
    }

    @Test
    public void openingOnCropShowsTheFrame() throws IOException {
        PictureEditActivity activity = edit(2);
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView crop = activity.findViewById(R.id.screenrec_picture_crop_view);
        assertEquals(View.VISIBLE, crop.getVisibility());
        assertNotNull("the editor opens with the frame", crop.getCropRect());
    }

    @Test
    public void backAsksToDiscardOnlyAfterEdits() throws IOException {
        PictureEditActivity untouched = edit(1);
        untouched.onBackPressed();
        // With no edits, back closes the editor at once without a prompt.
        assertTrue(untouched.isFinishing());

        PictureEditActivity activity = edit(1);
        View mosaic = activity.findViewById(R.id.screenrec_picture_mosaic_view);
        drag(mosaic, mosaic.getWidth() / 2f, mosaic.getHeight() / 2f, mosaic.getWidth() / 2f + 30, mosaic.getHeight() / 2f);
        activity.onBackPressed();
        // After a mosaic stroke, back shows a discard dialog instead, and the screen finishes only
        // when the positive button confirms.
        assertFalse(activity.isFinishing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    /** MediaStore with two pictures in one folder. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Returns the two DCIM pictures for any URI whose path contains "images" and an empty
         * cursor otherwise, so video queries find nothing. Each row's four values fill the
         * projection in order, and MatrixCursor throws if the projection does not have four
         * columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[]{1L, "/sdcard/DCIM/a.jpg", 100L, "DCIM"});
                // The second picture has the larger third value and is the one the pickers list
                // first.
                cursor.addRow(new Object[]{2L, "/sdcard/DCIM/b.jpg", 200L, "DCIM"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is no state to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only query is used; the write methods change nothing and report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void mergePickerRefusesDoneBelowTheMinimumAndReturnsTheTwoPicked() {
        // Registered under the "media" authority so the app's MediaStore queries reach the
        // provider above.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.screenrec_stitch_video).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewMediaPickerActivity picker = Robolectric.buildActivity(NewMediaPickerActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.new_media_picker_content);
        // The grid fills once the query result is bound, with one cell per picture.
        waitFor(() -> grid.getChildCount() == 2);
        View done = picker.findViewById(R.id.new_picker_toolbar_done_btn);
        // Done stays disabled until the picker's minimum is reached: one picture is not enough,
        // and two enable it.
        assertFalse(done.isEnabled());

        grid.getChildAt(0).performClick();
        assertFalse(done.isEnabled());
        grid.getChildAt(1).performClick();
        assertTrue(done.isEnabled());
        done.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECTED_MEDIAS").size());
        // Once the picker finishes, the home screen starts the next step with both pictures in
        // grid order, b before a.
        ArrayList<MediaItem> merged = shadowOf(home).getNextStartedActivity()
                .getParcelableArrayListExtra("SELECTED_MEDIAS");
        assertEquals("/sdcard/DCIM/b.jpg", merged.get(0).getPath());
        assertEquals("/sdcard/DCIM/a.jpg", merged.get(1).getPath());
    }

    @Test
    public void stitchToolPickerReturnsTheTappedPicturesNewestFirst() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // This picker is granted the media read permissions first, unlike the merge picker test.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.screenrec_stitch_picture).performClick();
        // The stitch picker is started for a result, so its intent comes from the for-result
        // record.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.screenrec_picker_grid);
        waitFor(() -> grid.getChildCount() == 2);
        View done = picker.findViewById(R.id.screenrec_picker_done);
        assertFalse(done.isEnabled());

        // The two cells are tapped in grid order, and the result keeps that order, b then a.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        done.performClick();

        ArrayList<MediaItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECTED_MEDIAS");
        assertEquals("/sdcard/DCIM/b.jpg", picked.get(0).getPath());
        assertEquals("/sdcard/DCIM/a.jpg", picked.get(1).getPath());
    }

    @Test
    public void stitchingTwoPicturesOf100x50Writes100x100() throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("top.jpg", 100, 50));
        paths.add(picture("bottom.jpg", 100, 50));
        PictureCompositionActivity.start(app, paths, null);
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PictureCompositionActivity.class, intent).setup().get();

        BitmapFactory.Options saved = save(activity);
        assertEquals(100, saved.outWidth);
        // Two 100 by 50 pictures give 100 by 100: the width stays at 100 while the heights of 50
        // and 50 add up, so the pictures are joined one above the other.
        assertEquals(100, saved.outHeight);
    }

    @Test
    public void deletingAScreenshotRemovesTheFileAndTellsTheList() throws IOException {
        // The file is created in the screenshots folder that the home list reads; ten bytes are
        // enough because only its presence and path are checked.
        File shot = new File(ProductConfig.storage.resolvePath(ProductConfig.SCREENSHOTS), "shot.jpg");
        Files.write(shot.toPath(), new byte[10]);
        List<String> removed = new ArrayList<>();
        // The receiver is registered before the home screen opens so the removal broadcast is not
        // missed; it records each removed path.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                removed.add(intent.getStringExtra("key_image_path"));
            }
        }, new IntentFilter("com.brivilin.screen.recorder.action.REMOVE_IMAGE"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenshotFragment page = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last ScreenshotFragment among the attached fragments.
            page = fragment instanceof ScreenshotFragment ? (ScreenshotFragment) fragment : page;
        }
        RecyclerView list = page.getView().findViewById(R.id.screenrec_local_media_list);
        list.measure(0, 0);
        // Laying out the list creates its rows; a long click on the first row selects it and
        // enters select mode.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();
        page.getView().findViewById(R.id.screenrec_local_media_delete).performClick();
        // The delete asks for confirmation, and the positive button is what removes the file and
        // sends the broadcast.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(shot.exists());
        assertEquals(shot.getAbsolutePath(), removed.get(0));
        // After the delete the page leaves select mode.
        assertFalse(page.isInSelectMode());
    }
}
