/*
 * Shows a static thanks page from its layout, with a titled bar whose back button closes it; start
 * launches it with no extras.
 */
package com.brivilin.screen.recorder.main.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;

public class ThanksActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, ThanksActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_thanks_activity);
        initTitleBar();
    }

    /**
     * Sets the title from a string resource and makes the back button finish the activity. It must
     * run after setContentView, since the views come from that layout.
     */
    private void initTitleBar() {
        TextView titleTextView = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title);
        titleTextView.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_special_thanks);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override public String getPageName() {
        return "thanks";
    }
}
