/*
 * Turns a video, whose path comes in the launch intent, into a GIF over a range the user picks.
 * The player previews the video; on its first ready report, thumbnail frames are extracted on a
 * background thread into the range view, which then enables preview. Preview opens a separate
 * activity with the chosen range and frame size, while conversion builds a GifConverter from the
 * aligned range, the configured frame rate and a size derived from the frame size, then hands it
 * to GifExportHelper, whose callback closes the screen on success. The converting flag links back
 * press, the cancel button and teardown to stopping the converter. Playback position is saved on
 * pause and restored on resume.
 */
package com.brivilin.screen.recorder.main.videos.gifconvert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.RecordConfig;
import com.brivilin.recorder.GifSizeUtil;
import com.brivilin.recorder.GifEncoder;
import com.brivilin.recorder.IMediaPlayer;
import com.brivilin.recorder.StatsReporter;
import com.brivilin.recorder.BgmData;
import com.brivilin.recorder.GifExportHelper;
import com.brivilin.recorder.GifConverter;
import com.brivilin.recorder.FrameExtractor;
import com.brivilin.recorder.FrameSize;
import com.brivilin.recorder.EventLogger;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.OutputSize;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.screen.recorder.main.player.exo.ExoGLVideoPlayer;
import com.brivilin.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.IOException;

public class GifConvertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key written by start and read by readVideoPath; an absent or empty value closes the
     * screen with an error toast.
     */
    private static final String EXTRA_VIDEO_PATH = "extra_video_path";

    private View loadingView;
    private VideoEditProgressView progressView;
    private GifConvertView converterView;

    private String videoPath;
    private ExoGLVideoPlayer player;
    private GifConverter converter;
    private long duration;
    /**
     * Position saved in onPause and sought back to in onResume; zero means no seek.
     */
    private int lastPosition;
    /**
     * converting stays true from startConvert until stopConvert or an export callback; cancelled
     * keeps the cancel button from stopping the same export twice.
     */
    private boolean converting, cancelled;
    /**
     * Set after the first onPrepared, so frame extraction runs once even if the player reports
     * ready again.
     */
    private boolean prepared = false;
    private boolean firstResume = true;
    /**
     * Fallback frame size, replaced when the extractor reports one; it feeds both the preview
     * launch and the GIF size calculation.
     */
    private int outWidth = 720, outHeight = 1280;

    /**
     * Success closes the screen; failure only clears converting, so the user stays and can retry
     * or leave with back.
     */
    private GifExportHelper.Callback converterCallback = new GifExportHelper.Callback() {

        @Override
        public void onSuccess() {
            converting = false;
            finish();
        }

        @Override
        public void onFailure() {
            converting = false;
        }
    };

    @Override
    public String getPageName() {
        return "gif-convert";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means no views or player exist on this path, which is
        // why later lifecycle methods null-check the player, progress view and converter.
        if (!readVideoPath()) {
            showErrorAndFinish();
            return;
        }
        setContentView(R.layout.screenrec_gif_convert_activity);
        initViews();
    }

    private void showErrorAndFinish() {
        ToastUtil.showShort(android.R.string.VideoView_error_text_unknown);
        finish();
    }

    private boolean readVideoPath() {
        String path = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        videoPath = path;
        return true;
    }

    private void initViews() {
        loadingView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.gif_convert_loading);
        // Loading stays visible until the player reports ready or an error.
        loadingView.setVisibility(View.VISIBLE);
        initTitleBar();
        initPlayer();
        initProgress();


        converterView = (GifConvertView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.gif_converter_view);
        // Preview remains disabled until prepareGif has filled the frames.
        converterView.setPreviewBtnEnabled(false);
        converterView.setGifConvertOperation(new GifConvertView.Operation() {
            @Override
            public void onSeek(int progress) {
                // Slider progress and player position share units because extractFrames sets the
                // slider max to the duration.
                player.seekTo(progress);
            }

            @Override
            public void onConvert() {
                startConvert();
            }

            @Override
            public void onPreview() {
                openPreview();
            }
        });
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title);
        title.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_video_to_gif);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(this);
    }

    private void initPlayer() {
        player = (ExoGLVideoPlayer) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.gif_converter_player);
        player.setLooping(false);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Duration must be stored before prepareGif, since extractFrames uses it for the
                // slider max and the frame spacing.
                duration = mp.getDuration();
                loadingView.setVisibility(View.GONE);
                if (!prepared) {
                    prepareGif();
                }
                prepared = true;
            }
        });

        player.setOnPlayBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });

        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                player.handleCompletion();
            }
        });
        player.setOnErrorLietener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, Exception e) {
                // Returning true marks the error as handled; the dialog then finishes the screen
                // when dismissed.
                loadingView.setVisibility(View.GONE);
                showErrorDialog();
                return true;
            }
        });
        // The path is set last, so all listeners are in place before the player can report back.
        player.setVideoPath(videoPath);
    }

    private void initProgress() {
        progressView = (VideoEditProgressView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.gif_convert_progress);
        progressView.setProgressText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_gif_saving);
        // The guard stops the converter only once per export; startConvert clears cancelled for
        // the next one.
        progressView.setOnCancelClickListener(view -> {
            if (!cancelled) {
                stopConvert();
            }
            cancelled = true;
        });
    }

    private void prepareGif() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Frame decoding runs on the background thread; only enabling the view is
                    // posted to the UI thread afterward.
                    extractFrames();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have closed during extraction, in which case the
                            // view updates are skipped.
                            if (isFinishing() || isDestroyed()) {
                                AppLog.d("EditVideoActivity", "EditVideoActivity is finishing or destroyed");
                                return;
                            }
                            converterView.setVideoInfo(duration);
                            converterView.setPreviewBtnEnabled(true);
                        }
                    });
                } catch (IOException e) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any IOException from the extractor ends the screen with the generic
                            // error toast.
                            loadingView.setVisibility(View.GONE);
                            showErrorAndFinish();
                        }
                    });
                }
            }
        });
    }

    // Loads ten evenly spaced frames of the video into the converter view.
    private void extractFrames() throws IOException {
        FrameExtractor extractor = new FrameExtractor();
        // The thumbnail height is set before the data source; outWidth and outHeight then take
        // whatever getFrameSize reports.
        extractor.setTargetHeight(360);
        try {
            extractor.setDataSource(videoPath);
            FrameSize outputInfo = extractor.getFrameSize();
            if (outputInfo != null) {
                outWidth = outputInfo.getWidth();
                outHeight = outputInfo.getHeight();
            }
            converterView.setMax((int) duration);
            converterView.clearFrames();
            // Bound and step use the duration multiplied by 1000: for a duration of 5000 the bound
            // is 5,000,000 and the step 500,000, giving times 0, 500,000 up to 4,500,000.
            for (long time = 0; time < duration * 1000; time += duration * 1000 / 10) {
                Bitmap frame = extractor.getFrameAtTime(time, false);
                converterView.addFrame(frame);
            }
        } finally {
            // Released in finally, so the extractor is freed on an IOException as well.
            extractor.release();
        }
    }

    private void showErrorDialog() {
        // An error reported after the activity is destroyed shows no dialog.
        if (this.isDestroyed()) {
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleVisible(false);
        builder.setCloseButtonVisible(false);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View content = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
        ((ImageView) content.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon))
                .setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_system_lacked_dialog_warn);
        content.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        TextView message = (TextView) content.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message);
        message.setText(android.R.string.VideoView_error_text_unknown);
        builder.setView(content);

        builder.setPositiveButton(android.R.string.VideoView_error_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Any dismissal, including the button's, finishes the activity; outside touches are
        // disabled below.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back) {
            onBackPressed();
        }
    }

    private void startPlayback() {
        // Does nothing until the player is prepared, so the play button is inert while loading.
        if (player == null || !prepared) {
            return;
        }
        player.start();
        player.updatePlayButton();

    }

    private void pausePlayback() {
        if (player == null || !prepared) {
            return;
        }
        player.pause();
        player.updatePlayButton();
    }


    private void openPreview() {
        pausePlayback();
        // The preview gets the range as the view reports it, without the alignment applied for
        // conversion.
        Pair<Long, Long> range = converterView.getRange();
        BgmData bgmData = new BgmData();
        bgmData.path = videoPath;
        bgmData.range = new BgmData.Range();
        bgmData.range.start = range.first;
        bgmData.range.end = range.second;
        // 279 is the request code that onActivityResult checks.
        GifConvertPreviewActivity.startForResult(this, bgmData, outWidth, outHeight, new String[]{}, 279);
        trackPlaySelected();
    }

    private void startConvert() {
        pausePlayback();
        // Stops the previous converter, if any, before a new one replaces the field.
        stopConvert();
        converting = true;
        cancelled = false;
        startGifEncoding();
    }

    private void startGifEncoding() {
        converter = new GifConverter(new GifEncoder());
        // The encoder gets the range aligned to steps of 100, not the raw slider values.
        converter.setRange(alignRange(converterView.getRange()));
        converter.setFrameRate(RecordConfig.getInstance(this).getGifFrameRate());
        // GIF dimensions come from the source frame size, which is 720 by 1280 when the extractor
        // reported none.
        Pair<Integer, Integer> gifSize = GifSizeUtil.calculateGifSize(outWidth, outHeight);
        converter.setOutputSize(new OutputSize(gifSize.first, gifSize.second));
        AppLog.d("gfcnvrtctvty", "gif size = " + gifSize);
        GifExportHelper.startExport(this, videoPath, converter, progressView, converterCallback);
    }

    // Rounds both ends down to whole 100 ms steps and keeps the end past the start.
    static Pair<Long, Long> alignRange(Pair<Long, Long> range) {
        // For example (1234, 5678) becomes (1200, 5601), (750, null) becomes (700, 701), and
        // (null, null) becomes (0, 1).
        long s = range.first == null ? 0 : range.first;
        long e = range.second == null ? s : range.second;
        return new Pair<>(s / 100 * 100, e / 100 * 100 + 1);
    }

    private void stopConvert() {
        if (converter != null) {
            converter.stop();
        }
        // Clearing converting lets the next back press leave or ask to save.
        converting = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful preview result closes this screen too; any other result keeps it open for
        // further editing.
        if (requestCode == 279 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes while the player is still loading the path from initPlayer, so
        // only later resumes restart it.
        if (!firstResume) {
            resumePlayer();
        }
        // Restores the position saved in onPause; a saved position of 0 is not sought.
        if (player != null && lastPosition > 0) {
            player.seekTo(lastPosition);
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            lastPosition = player.getCurrentPosition();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is stopped rather than paused; onResume resumes it and seeks back to
        // lastPosition.
        stopPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressView != null) {
            progressView.release();
        }
        // Both the converter and the player are stopped on teardown.
        stopConvert();
        stopPlayer();
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }


    @Override
    public void onBackPressed() {
        // Back during an export stops it and stays on the screen; the next back goes on to the
        // checks below.
        if (converting) {
            stopConvert();
            return;
        }
        // An edited range asks whether to save instead of leaving.
        if (converterView.hasRangeChanged()) {
            showSaveDialog();
            return;
        }
        super.onBackPressed();
    }

    private void showSaveDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleVisible(false);
        builder.setCloseButtonVisible(false);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View content = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
        ((ImageView) content.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon))
                .setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_share_guide_dialog_img);
        content.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        TextView message = (TextView) content.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message);
        message.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_cut_save_query);
        builder.setView(content);

        builder.setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_save,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Save starts a new conversion; on success the export callback finishes the
                // screen.
                startConvert();
            }
        });
        builder.setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_cut_save_query_giveup,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StatsReporter.reportGiveUpSave();
                // Giving up reports the event and leaves without converting.
                finish();
            }
        });
        // Touching outside only dismisses, and the empty dismiss listener keeps the user on the
        // screen.
        builder.setCanceledOnTouchOutside(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    private void trackPlaySelected() {
        EventLogger.logEvent("trim_details", "play_selected", null);
    }

    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, GifConvertActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, filePath);
        // NEW_TASK lets callers start this from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
