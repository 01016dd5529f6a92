/*
 * Checks BgmDialog under Robolectric with shadowed media, where registered durations let the
 * shadow MediaPlayer prepare the music and the video. The first test moves both volume bars, flips
 * the loop switch and confirms. It expects onConfirm with the volumes, the loop flag and the music
 * range, followed by onDismissed. The second test gives a music path with no registered media and
 * expects onError with the dialog not showing, both with no video and beside a playable one.
 */
package com.brivilin.recorder;

import static com.brivilin.recorder.NetworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.util.Pair;
import android.widget.SeekBar;

import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the JVM with the Android framework classes backed by Robolectric shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BgmDialogTest {

    @Test
    public void confirmReturnsTheChosenVolumesLoopAndRange() {
        String music = "/sdcard/Music/song.mp3";
        String video = "/sdcard/Movies/clip.mp4";
        // Registers 20 s of music and 10 s of video, since the shadow player cannot prepare a
        // source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(20000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The retriever reports the same 20000 ms, so the dialog can read the music's length.
        ShadowMediaMetadataRetriever.addMetadata(music, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        BgmData.BgmTrack track = new BgmData.BgmTrack();
        track.path = music;
        track.endTime = 10000;
        // Sets the music to play from 2 s to 12 s of the song, which is the 2000-12000 range
        // expected back.
        track.musicStart = 2000;
        track.musicEnd = 12000;
        track.volume = 1f;
        List<String> told = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BgmDialog dialog = new BgmDialog(activity, video, 1f, new ArrayList<>(), true, 10000, track,
                new BgmDialog.BgmDialogListener() {
                    @Override
                    public void onConfirm(float audioVolume, float musicVolume, boolean loop, Pair<Integer, Integer> range) {
                        told.add(audioVolume + " " + musicVolume + " " + loop + " " + range.first + "-" + range.second);
                    }

                    @Override
                    public void onDismissed(boolean loop) {
                        told.add("dismissed");
                    }

                    @Override
                    public void onError() {
                        told.add("error");
                    }
                });
        dialog.show();
        waitFor(dialog::isShowing);

        ((SeekBar) dialog.findViewById(R.id.bgm_music_seekbar)).setProgress(150);
        ((SeekBar) dialog.findViewById(R.id.bgm_audio_seekbar)).setProgress(50);
        // One click flips the loop switch, which the confirm then reports as true.
        dialog.findViewById(R.id.bgm_loop_switch).performClick();
        // Confirms the dialog; the asserts expect the music bar's 150 as volume 1.5 and the audio
        // bar's 50 as volume 0.5.
        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();

        // Runs the posted main-thread work, so onConfirm and onDismissed have been delivered
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.5 1.5 true 2000-12000", told.get(0));
        assertEquals("dismissed", told.get(1));
    }

    @Test
    public void musicThatCannotBePlayedReportsAnErrorAndShowsNothing() {
        String video = "/sdcard/Movies/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Alone, and beside a video that plays.
        for (String videoPath : new String[] {null, video}) {
            BgmData.BgmTrack track = new BgmData.BgmTrack();
            // No media info is registered for this path, so playing it fails.
            track.path = "/sdcard/Music/missing.mp3";
            List<String> told = new ArrayList<>();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BgmDialog dialog = new BgmDialog(activity, videoPath, 1f, new ArrayList<>(), videoPath != null,
                    10000, track, new BgmDialog.BgmDialogListener() {
                        @Override
                        public void onConfirm(float audioVolume, float musicVolume, boolean loop, Pair<Integer, Integer> range) {
                        }

                        @Override
                        public void onDismissed(boolean loop) {
                        }

                        @Override
                        public void onError() {
                            told.add("error");
                        }
                    });
            dialog.show();
            // Stops waiting on either an error or a shown dialog, so a dialog that wrongly opens
            // ends the wait and then fails the asserts.
            waitFor(() -> !told.isEmpty() || dialog.isShowing());
            assertEquals("[error]", told.toString());
            assertTrue(!dialog.isShowing());
        }
    }
}
