/*
 * Home-page record button that starts or stops a screen recording on tap and shows the recorder's
 * state through its card color, button visibility and elapsed time. Taps read the state field,
 * which the recorder's state callback writes on the UI thread, so the click handler and the
 * listener share that value. A live session blocks both starting and stopping. The owner must call
 * release when the view is discarded so the recorder it created is freed.
 */
package com.brivilin.screen.recorder.main.recorder.homepage;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.ScreenRecorder;
import com.brivilin.recorder.RecordReporter;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.EventLogger;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.TimeFormatter;
import com.brivilin.recorder.ThreadUtils;
import com.screenrecorder.screencapture.videoeditor.R;

public class HomePageRecView extends FrameLayout {

    /**
     * Created once in initViews and never replaced; release passes through to it.
     */
    private ScreenRecorder recorder;

    /**
     * Last state reported by the recorder and written only on the UI thread; before the first
     * callback it holds the int default of zero.
     */
    private int state;

    private TextView timeText;
    private CardView card;
    private View normalButton;
    private View recordingButton;

    public HomePageRecView(Context context) {
        super(context);
        initViews(context);
    }

    public HomePageRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomePageRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.screenrec_home_rec_view, HomePageRecView.this);

        card = (CardView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_home_recorder_cardview);
        normalButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_home_recorder_button_normal);
        recordingButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_home_recorder_button_recording);
        timeText = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_home_recorder_time);
        // The whole frame is the tap target, not just the inner buttons.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证直播与录屏互斥
                if (LiveStatus.isLiving) {
                    ToastUtil.showTip(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_can_not_record_while_live);
                    return;
                }

                // Only idle starts and only recording stops. Taps in any other state do nothing.
                if (state == ScreenRecorder.STATE_IDLE) {
                    recorder.start();
                    EventLogger.logEvent("record_details", "record_start", "homepage");
                    RecordReporter.reportStart("home_page");
                } else if (state == ScreenRecorder.STATE_RECORDING) {
                    recorder.stop();
                    EventLogger.logEvent("record_details", "record_stop", "homepage");
                    RecordReporter.reportStop("home_page");
                }
            }
        });

        // The click listener uses recorder only when tapped, so creating it after the listener is
        // set still gives the handler a recorder before any tap can arrive.
        recorder = new ScreenRecorder(context);
        recorder.setStateListener(new ScreenRecorder.RecorderStateListener() {
            @Override
            public void onStateChanged(final int state) {
                //确保在主线程修改
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomePageRecView.this.state = state;
                        if (state == ScreenRecorder.STATE_IDLE) {
                            HomePageRecView.this.setClickable(true);
                            // Going idle resets the label to the formatted zero duration and
                            // brings back the normal button.
                            timeText.setText(TimeFormatter.formatTime(0L));
                            card.setCardBackgroundColor(0xFFCB35B5);
                            normalButton.setVisibility(VISIBLE);
                            recordingButton.setVisibility(GONE);
                        } else if (ScreenRecorder.STATE_STARTING == state || ScreenRecorder.STATE_STOPPING == state) {
                            // Taps are blocked while the recorder moves between states, then
                            // re-enabled on reaching idle or recording.
                            HomePageRecView.this.setClickable(false);
                        } else if (ScreenRecorder.STATE_RECORDING == state) {
                            HomePageRecView.this.setClickable(true);
                            card.setCardBackgroundColor(0xFFCD1700);
                            normalButton.setVisibility(GONE);
                            recordingButton.setVisibility(VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void onTimeChanged(String duration) {
                timeText.setText(duration);
            }
        });
    }

    /**
     * Shows a tooltip above this view with the floating-window guide text, its width capped by the
     * guide max-width dimension.
     */
    public void showGuide() {
        Context context = HomePageRecView.this.getContext();
        GuideBuilder builder = new GuideBuilder(context);
        builder.show(new GuideBuilder.Options.Builder()
                .setText(HomePageRecView.this.getResources().getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_guide_record_floating_window))
                .setGravity(Gravity.TOP)
                .setMaxWidth(HomePageRecView.this.getResources().getDimensionPixelOffset(com.screenrecorder.screencapture.videoeditor.R.dimen.screenrec_guide_view_max_width))
                .setAnchor(HomePageRecView.this)
                .build());
    }

    /**
     * The owner calls this when the view is discarded; it forwards to the recorder's release.
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
        }
    }
}
