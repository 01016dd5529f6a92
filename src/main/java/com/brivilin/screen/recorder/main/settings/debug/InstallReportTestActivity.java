/*
 * Debug form with four text inputs, each paired with a button. Three buttons hand their input's
 * text to ClipboardHelper.writeClick under a fixed label ("splash_ad", "pic_banner",
 * "vid_banner"). The fourth button hands its text to ClipboardHelper.writeInstall. The activity is
 * the click listener for all four buttons, and onClick tells them apart by view id.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivilin.recorder.ClipboardHelper;
import com.brivilin.recorder.PlainBaseActivity;

public class InstallReportTestActivity extends PlainBaseActivity implements View.OnClickListener {
    private EditText splashInput, bannerImageInput, bannerVideoInput, installInput;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_install_report_test_activity);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.click_splash).setOnClickListener(this);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.click_banner_img).setOnClickListener(this);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.click_banner_video).setOnClickListener(this);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.button_install).setOnClickListener(this);

        // The fields are looked up after the listeners are set. This order is fine because clicks
        // can only arrive once onCreate has returned.
        splashInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.editText_splash);
        bannerImageInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.editText_banner_image);
        bannerVideoInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.editText_banner_video);
        installInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.editText_install);
    }

    @Override
    public void onClick(View view) {
        // Text is read at click time, so whatever the input holds then is passed on, including an
        // empty string. The default branch ignores any other view.
        switch (view.getId()) {
            case com.screenrecorder.screencapture.videoeditor.R.id.click_splash:
                ClipboardHelper.writeClick(this, "splash_ad", splashInput.getText().toString());
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.click_banner_img:
                ClipboardHelper.writeClick(this, "pic_banner", bannerImageInput.getText().toString());
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.click_banner_video:
                ClipboardHelper.writeClick(this, "vid_banner", bannerVideoInput.getText().toString());
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.button_install:
                ClipboardHelper.writeInstall(this, installInput.getText().toString());
                break;
            default:
        }
    }
}
