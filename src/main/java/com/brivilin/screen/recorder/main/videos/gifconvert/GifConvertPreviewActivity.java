/*
 * Previews a chosen time range of a video on a loop and, on save, exports that range as a GIF.
 * startForResult packs the path, range and size into the intent, and onCreate reads them back
 * under the same keys. onCreate starts the player at the range's start and polls its position on
 * the main handler to jump back when the end is reached. A save stops that poll, pauses playback
 * and builds a GifConverter from the aligned range, the configured frame rate and a size from
 * GifSizeUtil. It then hands the converter to GifExportHelper together with the progress view,
 * whose cancel button stops the converter in the field.
 */
package com.brivilin.screen.recorder.main.videos.gifconvert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.BgmData;
import com.brivilin.recorder.GifConverter;
import com.brivilin.recorder.GifEncoder;
import com.brivilin.recorder.GifExportHelper;
import com.brivilin.recorder.GifSizeUtil;
import com.brivilin.recorder.OutputSize;
import com.brivilin.recorder.RecordConfig;
import com.brivilin.screen.recorder.main.player.exo.ExoGLVideoPlayer;
import com.brivilin.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Plays the chosen range of the video looped, and saves it as a GIF; a saved GIF ends the screen
 * with RESULT_OK.
 */
public class GifConvertPreviewActivity extends BaseActivity {
    private ExoGLVideoPlayer player;
    /**
     * Created anew on each save tap; the progress view's cancel button stops whichever one is
     * current.
     */
    private GifConverter converter;
    /**
     * Created during construction on the main thread, so the looping poll runs there beside the
     * player's callbacks; a save and onDestroy clear it.
     */
    private final Handler handler = new Handler();

    /** labels: texts shown over the preview (none yet, so not passed on). */
    public static void startForResult(Activity activity, BgmData data, int width, int height,
                                      String[] labels, int requestCode) {
        // These extra keys must match the ones read back in onCreate.
        Intent intent = new Intent(activity, GifConvertPreviewActivity.class);
        intent.putExtra("path", data.path);
        intent.putExtra("start", data.range.start);
        intent.putExtra("end", data.range.end);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_gif_convert_preview_activity);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        long start = intent.getLongExtra("start", 0);
        long end = intent.getLongExtra("end", 0);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_common_preview);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
        player = findViewById(R.id.gif_preview_player);
        // Built-in looping would replay the whole file, so the range loop is done by the poll
        // below instead.
        player.setLooping(false);
        player.setOnPreparedListener(mp -> {
            player.seekTo((int) start);
            player.start();
            // Back to the range's start once its end is played, so the range is what loops.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The position is checked every 100 ms, so playback can run up to about that
                    // far past the end before the seek. With a range of 2000 to 5000 ms, a reading
                    // of 5040 sends it back to 2000.
                    if (player.getCurrentPosition() >= end) {
                        player.seekTo((int) start);
                        player.start();
                    }
                    // Reposts itself, so the poll keeps running until
                    // removeCallbacksAndMessages(null) clears the handler on save or destroy.
                    handler.postDelayed(this, 100);
                }
            });
        });
        player.setVideoPath(path);
        VideoEditProgressView progressView = findViewById(R.id.gif_preview_progress);
        progressView.setProgressText(R.string.screenrec_gif_saving);
        progressView.setOnCancelClickListener(v -> converter.stop());
        findViewById(R.id.screenrec_save).setOnClickListener(v -> {
            // Stops the range poll first, so it cannot seek and restart the player while the
            // export runs.
            handler.removeCallbacksAndMessages(null);
            player.pause();
            converter = new GifConverter(new GifEncoder());
            // The same aligned range as GifConvertActivity's Convert.
            converter.setRange(GifConvertActivity.alignRange(new Pair<>(start, end)));
            converter.setFrameRate(RecordConfig.getInstance(this).getGifFrameRate());
            // The 720 by 1280 defaults apply only when the extras are absent; startForResult
            // always sets them.
            Pair<Integer, Integer> size = GifSizeUtil.calculateGifSize(
                    intent.getIntExtra("width", 720), intent.getIntExtra("height", 1280));
            converter.setOutputSize(new OutputSize(size.first, size.second));
            GifExportHelper.startExport(this, path, converter, progressView, new GifExportHelper.Callback() {
                @Override
                public void onSuccess() {
                    // RESULT_OK tells the caller of startForResult that a GIF was saved; a failure
                    // leaves the screen open with no result set.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure() {
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the range poll before stopping the player, so no queued tick reaches the stopped
        // player.
        handler.removeCallbacksAndMessages(null);
        player.stop();
    }

    @Override
    public String getPageName() {
        return "gif-preview";
    }
}
