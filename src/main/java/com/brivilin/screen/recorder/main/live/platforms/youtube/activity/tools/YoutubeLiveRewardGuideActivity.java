/*
 * Shows a guide screen for setting up live donations. Its start button opens
 * PaypalAccountEditActivity with FROM_GUIDE and the limit help hidden, reports the click and
 * closes the guide, so back from the edit screen does not return here.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.screen.recorder.ui.FontTextView;
import com.screenrecorder.screencapture.videoeditor.R;

public class YoutubeLiveRewardGuideActivity extends LiveBaseActivity{

    private FontTextView rewardDescription;
    private static final String PAGE_NAME = "reward guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_youtube_live_reward_guide_activity);
        initTitleBar();
        initStartButton();
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.screenrec_title);
        titleView.setText(getResources().getString(R.string.dination_title));
        findViewById(R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStartButton(){
        findViewById(R.id.live_start_setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FROM_GUIDE is not FROM_SETTING, so a successful save on the edit screen goes on
                // to the donation settings screen.
                PaypalAccountEditActivity.start(YoutubeLiveRewardGuideActivity.this, PaypalAccountEditActivity.FROM_GUIDE, true);
                AnalyticsReporter.reportGuideSettingClicked();
                finish();
            }
        });

        // The description text is set in code, not in the layout.
        rewardDescription = (FontTextView)findViewById(R.id.live_reward_des);

        rewardDescription.setText(R.string.paypal_account_fillin_guide);
    }

    /**
     * Starts the guide from any Context. There are no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YoutubeLiveRewardGuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * Platform and page names supplied to LiveBaseActivity.
     */
    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
