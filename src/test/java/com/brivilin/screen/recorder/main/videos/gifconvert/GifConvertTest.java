/*
 * Robolectric tests with native graphics for GifConvertActivity, the screen that turns part of a
 * video into a GIF. open() writes a 16-byte file and registers its duration, size and one frame
 * per 100 ms with ShadowMediaMetadataRetriever, then starts the activity from the intent the
 * application recorded. The tests set the range with the two seek bars and then convert, preview
 * and save, or press back. Results are read from ProductConfig.gifDir with javax.imageio, which
 * counts frames and reads frame sizes.
 */
package com.brivilin.screen.recorder.main.videos.gifconvert;

import static com.brivilin.recorder.NetworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.SeekBar;

import com.brivilin.recorder.ProductConfig;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.player.exo.ExoGLVideoPlayer;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifConvertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A 3-second 320x640 video whose frames the retriever's shadow gives every 100 ms. */
    private GifConvertActivity open() throws IOException {
        // The file only has to exist at the path; frames and metadata come from what is registered
        // for that path below.
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[16]);
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        // Registers 31 frames, 0 through 3000 ms inclusive, with times passed in microseconds (100
        // ms is 100000). The red channel changes with the time, so neighbouring frames differ.
        for (int ms = 0; ms <= 3000; ms += 100) {
            Bitmap frame = Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(ms % 256, 80, 200));
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000L, frame);
        }
        // start launches through the application, so the shadow records the intent, and
        // buildActivity then receives the same extras the real launch would carry.
        GifConvertActivity.start(app, path);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GifConvertActivity activity = Robolectric.buildActivity(GifConvertActivity.class, intent).setup().get();
        // An enabled preview button is the test's sign that the clip has loaded; clicks before
        // that point are not exercised.
        waitFor(() -> activity.findViewById(R.id.gif_convert_preview_btn).isEnabled());
        return activity;
    }

    /**
     * Progress values are milliseconds of the clip, which the frame counts in the tests depend on.
     */
    private static void setRange(GifConvertActivity activity, int start, int end) {
        ((SeekBar) activity.findViewById(R.id.gif_convert_end_bar)).setProgress(end);
        ((SeekBar) activity.findViewById(R.id.gif_convert_start_bar)).setProgress(start);
    }

    @Test
    public void convertingATwoSecondRangeWritesAnAnimatedGif() throws IOException {
        GifConvertActivity activity = open();
        setRange(activity, 500, 2500);
        activity.findViewById(R.id.gif_convert_btn).performClick();
        // The activity finishing is the only signal the test waits on that conversion has ended.
        waitFor(activity::isFinishing);

        File[] gifs = new File(ProductConfig.gifDir.getPath()).listFiles();
        assertEquals(1, gifs.length);
        // getNumImages(true) scans the whole stream, so the count covers every frame written.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gifs[0])) {
            reader.setInput(in);
            // 500 to 2500 ms at 10 frames a second; the GIF is at most 480 pixels high.
            assertEquals(21, reader.getNumImages(true));
            // A 320x640 clip capped at 480 pixels high scales to 480 / 640 × 320 = 240 wide; frame
            // 20 is the last of the 21 frames and is checked too.
            assertEquals(240, reader.read(20).getWidth());
            assertEquals(480, reader.read(0).getHeight());
        }
    }

    @Test
    public void previewLoopsTheRangeAndSavingFromItGivesTheFramesConvertGives() throws IOException {
        GifConvertActivity activity = open();
        setRange(activity, 500, 2500);
        activity.findViewById(R.id.gif_convert_preview_btn).performClick();
        Activity preview = AppStartTest.follow(activity);
        // The preview loops the chosen range: played past the range's end, it is back inside it.
        ExoGLVideoPlayer player = preview.findViewById(R.id.gif_preview_player);
        // Idling 2500 ms from a start at 500 would reach 3000 without looping, past the 2500 end;
        // a position inside [500, 2500] shows playback wrapped back into the range.
        waitFor(player::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(player.getCurrentPosition() >= 500 && player.getCurrentPosition() <= 2500);
        preview.findViewById(R.id.screenrec_save).performClick();
        waitFor(preview::isFinishing);

        // Takes the first listed file; the frame count below ties this save to the same 21 frames
        // Convert writes for 500 to 2500 ms.
        File gif = new File(ProductConfig.gifDir.getPath()).listFiles()[0];
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // As many frames as Convert writes for the same range.
            assertEquals(21, reader.getNumImages(true));
        }
    }

    @Test
    public void backAsksToSaveOnlyAfterTheRangeChanged() throws IOException {
        GifConvertActivity unchanged = open();
        // With the range untouched, back finishes straight away and no dialog is involved.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        GifConvertActivity activity = open();
        setRange(activity, 1000, 3000);
        activity.onBackPressed();
        // After the range changed, back opens a dialog instead of finishing; its negative button
        // then closes the screen without writing any GIF.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, new File(ProductConfig.gifDir.getPath()).list().length);
    }
}
