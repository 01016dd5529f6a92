/*
 * Builds the settings screen for live-stream news notifications. It has a news on/off switch with
 * a display-duration slider, a sound on/off switch, and two rows that open
 * NewsNotificationSelectAudioActivity to pick the subscription or donation sound. The news flag is
 * read from and written to NewsSettings. The sound flag, both sound indices and the duration use
 * AccountStore. onCreate builds the views once, and onResume rereads the sound indices so that a
 * choice made on the picker screen shows on return.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.RemindMessage;
import com.brivilin.recorder.NewsSettings;
import com.brivilin.recorder.SoundType;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.screen.recorder.main.donation.ui.view.MessageRemindView;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;

public class NewsNotificationActivity extends LiveBaseActivity implements View.OnClickListener {
    /**
     * Both switches are set non-clickable, so taps land on their containers and the toggle methods
     * flip them from their current state.
     */
    private RecorderSwitchButton newsSwitch, soundSwitch;
    /**
     * Shown only while the news switch is on.
     */
    private View displayDurationContainer;
    /**
     * Both rows are shown or hidden together, following the sound switch.
     */
    private View soundSubscriptionLayout, soundDonationLayout;

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewsNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because both init methods below look their views up with
        // findViewById.
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_news_notification_activity);
        initHeader();
        initSwitches();
    }

    private void initHeader() {
        TextView titleText = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title);
        titleText.setText(com.screenrecorder.screencapture.videoeditor.R.string.new_info_notification);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each switch starts from its stored flag, and the views that depend on it start with matching
     * visibility, so the screen opens in sync with saved settings.
     */
    private void initSwitches() {
        setupRemindView();
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.news_notification_switch_container).setOnClickListener(this);
        newsSwitch = (RecorderSwitchButton) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.news_notification_switch);
        // Without this the switch would toggle itself and the container click would invert it a
        // second time.
        newsSwitch.setClickable(false);
        newsSwitch.setChecked(NewsSettings.getInstance(this).isNewsNotificationEnabled());
        initDurationSeekBar();

        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sound_notification_switch_container).setOnClickListener(this);
        soundSwitch = (RecorderSwitchButton) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sound_notification_switch);
        soundSwitch.setClickable(false);
        boolean enable = AccountStore.getInstance(this).isSoundNotificationEnabled();
        soundSwitch.setChecked(enable);
        soundSubscriptionLayout = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sound_new_subscription_layout);
        soundSubscriptionLayout.setOnClickListener(this);
        soundSubscriptionLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        soundDonationLayout = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sound_new_donation_layout);
        soundDonationLayout.setOnClickListener(this);
        soundDonationLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * This runs again each time the user comes back from the picker, which keeps both sound names
     * current. Both stored indices must lie within the names array, which is the same array the
     * picker lists, so a stored index is also the row position there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = getResources();
        int selectedIndex = AccountStore.getInstance(this).getSubscriptionSoundIndex();
        String[] audioNames = resources.getStringArray(com.screenrecorder.screencapture.videoeditor.R.array.screenrec_live_alert_sound_names);
        String soundName = audioNames[selectedIndex];
        TextView newSubscriptionSoundName = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sound_new_subscription_sound_name);
        newSubscriptionSoundName.setText(soundName);
        selectedIndex = AccountStore.getInstance(this).getDonationSoundIndex();
        soundName = audioNames[selectedIndex];
        TextView newDonationSoundName = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.sound_new_donation_sound_name);
        newDonationSoundName.setText(soundName);
    }

    private void setupRemindView() {
        configureRemindView();
    }

    /**
     * Builds a fixed sample message for the preview. Only the display values matter here.
     */
    private RemindMessage createRemindMessage() {
        RemindMessage message = new RemindMessage();
        message.setName("sample_viewer");
        message.setAmount(7777f);
        message.setType(0);
        return message;
    }

    /**
     * Shows the preview in landscape at 80% scale, then asks for a redraw so the new message and
     * settings are drawn.
     */
    private void configureRemindView() {
        MessageRemindView view = (MessageRemindView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.message_remind_view);
        view.setVisibility(View.VISIBLE);
        view.setRemindMessage(createRemindMessage());
        view.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
        view.setScale(0.8f);
        view.postInvalidate();
    }

    /**
     * The slider position is zero-based and the duration is one-based. Max 9 gives positions 0 to
     * 9, which map to 1s to 10s. For example, a stored duration of 5 sets position 4 and shows
     * "5s".
     */
    @SuppressLint("SetTextI18n")
    private void initDurationSeekBar() {
        displayDurationContainer = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.display_duration_container);
        displayDurationContainer.setVisibility(NewsSettings.getInstance(this).isNewsNotificationEnabled() ? View.VISIBLE : View.GONE);

        final TextView currentValueView = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.current_value);
        SeekBar seekBar = (SeekBar) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.display_duration_seekbar);
        seekBar.setMax(9);
        // The listener is attached before the stored value is applied, so the setProgress call
        // below may also fire onProgressChanged. That only rewrites the label.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label live while dragging, without saving anything.
                currentValueView.setText((progress + 1) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves and reports only when the drag ends, so one drag gives one store write and
                // one report. The programmatic setProgress below never reaches this method.
                final int progress = seekBar.getProgress() + 1;
                AccountStore.getInstance(NewsNotificationActivity.this).setNewsDisplayDuration(progress);
                AnalyticsReporter.reportDisplayDuration(progress);
            }
        });
        int duration = AccountStore.getInstance(this).getNewsDisplayDuration();
        seekBar.setProgress(duration - 1);
        currentValueView.setText(duration + "s");
    }

    /**
     * Routes taps by view id. The two sound rows open the picker with the matching type, which the
     * picker uses to choose the index it reads and writes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.screenrecorder.screencapture.videoeditor.R.id.news_notification_switch_container) {
            toggleNewsSwitch();

        } else if (id == com.screenrecorder.screencapture.videoeditor.R.id.sound_notification_switch_container) {
            toggleSoundSwitch();

        } else if (id == com.screenrecorder.screencapture.videoeditor.R.id.sound_new_subscription_layout) {
            NewsNotificationSelectAudioActivity.start(this, SoundType.TYPE_SUBSCRIPTION);
            AnalyticsReporter.reportSubscriptionSoundClick();

        } else if (id == com.screenrecorder.screencapture.videoeditor.R.id.sound_new_donation_layout) {
            NewsNotificationSelectAudioActivity.start(this, SoundType.TYPE_DONATION);
            AnalyticsReporter.reportDonationSoundClick();

        }
    }

    private void toggleNewsSwitch() {
        // The new state is the inverse of what the switch shows now. The view, the stored flag and
        // the duration row are then updated together.
        final boolean isChecked = !newsSwitch.getCheckStatus();
        newsSwitch.setChecked(isChecked);
        NewsSettings.getInstance(this).setNewsNotificationEnabled(isChecked);
        displayDurationContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Report
        AnalyticsReporter.reportNewsSwitch("youtube_live_new_msg", isChecked, false);
    }

    private void toggleSoundSwitch() {
        final boolean isChecked = !soundSwitch.getCheckStatus();
        soundSwitch.setChecked(isChecked);
        AccountStore.getInstance(this).setSoundNotificationEnabled(isChecked);
        soundSubscriptionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        soundDonationLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Report
        AnalyticsReporter.reportSoundSwitch("youtube_live_new_msg", isChecked, false, newsSwitch.getCheckStatus());
    }

    /**
     * Fixed page and platform names, returned through LiveBaseActivity's hooks.
     */
    @Override
    public String getPageName() {
        return "NewsNotificationActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
