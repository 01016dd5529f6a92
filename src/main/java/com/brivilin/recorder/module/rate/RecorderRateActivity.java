/*
 * Shows a rating bar with submit and later buttons, and either button closes the screen; submit
 * first opens the store page or shows a thank-you toast, depending on the stars.
 */
package com.brivilin.recorder.module.rate;

import android.os.Bundle;
import android.widget.RatingBar;

import com.brivilin.recorder.AppStoreHelper;
import com.brivilin.recorder.PlainBaseActivity;
import com.brivilin.recorder.ToastUtil;
import com.screenrecorder.screencapture.videoeditor.R;

/** Asks the user to rate the app: four or five stars open its store page, fewer just thank. */
public class RecorderRateActivity extends PlainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_rate_activity);
        RatingBar stars = findViewById(R.id.screenrec_rate_stars);
        findViewById(R.id.screenrec_rate_submit).setOnClickListener(v -> {
            // Four stars is the cut: 4.0 or 4.5 opens the store, while 3.5 only shows the thanks.
            if (stars.getRating() >= 4) {
                AppStoreHelper.openGooglePlay(this, getPackageName());
            } else {
                ToastUtil.show(R.string.screenrec_rate_thanks);
            }
            finish();
        });
        findViewById(R.id.screenrec_rate_later).setOnClickListener(v -> finish());
    }
}
