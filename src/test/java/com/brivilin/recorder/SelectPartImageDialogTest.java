/*
 * Checks SelectPartImageDialog with Robolectric's native graphics, so decoding and cropping
 * produce real bitmaps. Each test loads a 400x100 picture into the dialog's frame, waits until the
 * loading view is gone, confirms, and reads the cropped part the listener receives. One test loads
 * a local file, the other the same kind of picture served over HTTP from a StandInServer.
 */
package com.brivilin.recorder;

import static com.brivilin.recorder.NetworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.main.picture.PictureToolsTest;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPartImageDialogTest {

    @Test
    public void confirmGivesTheFramedPartAtThePicturesScale() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPartImageDialog dialog = new SelectPartImageDialog(activity);
        // PictureToolsTest.picture writes a 400x100 picture and returns its path.
        dialog.loadPart(PictureToolsTest.picture("wide.jpg", 400, 100), true, true, 0, 0);
        List<Bitmap> parts = new ArrayList<>();
        dialog.setListener(parts::add);
        dialog.show();
        // Loading finishes off the main thread; the loading view is hidden once the picture is in
        // the frame.
        waitFor(() -> dialog.findViewById(R.id.h_part_loading).getVisibility() == View.GONE);

        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
        // Confirming closes the dialog as well as handing over the part.
        assertFalse(dialog.isShowing());
        // A 16:9 frame over a 400x100 picture takes its full height.
        assertEquals(100, parts.get(0).getHeight());
        // At height 100 a 16:9 width is 100 * 16 / 9 = 177.8, so 178 with one pixel of tolerance
        // for rounding.
        assertEquals(178, parts.get(0).getWidth(), 1);
    }

    @Test
    public void aPictureServedOverHttpLoadsIntoTheFrame() throws IOException {
        // The server is stopped in finally, so a failed assertion cannot leave it running.
        StandInServer server = StandInServer.start();
        try {
            // The same generated picture is read as bytes so the server can serve it.
            byte[] jpeg = Files.readAllBytes(Paths.get(PictureToolsTest.picture("web.jpg", 400, 100)));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SelectPartImageDialog dialog = new SelectPartImageDialog(activity);
            // The dialog gets the server's URL instead of a file path.
            dialog.loadPart(server.putFile("web.jpg", jpeg), true, false, 270, 400);
            List<Bitmap> parts = new ArrayList<>();
            dialog.setListener(parts::add);
            dialog.show();
            waitFor(() -> dialog.findViewById(R.id.h_part_loading).getVisibility() == View.GONE);

            dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
            // The picture loaded over HTTP also yields a part 100 pixels high.
            assertEquals(100, parts.get(0).getHeight());
        } finally {
            server.stop();
        }
    }
}
