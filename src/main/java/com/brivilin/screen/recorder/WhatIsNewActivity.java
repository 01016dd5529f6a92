package com.brivilin.screen.recorder;

import android.os.Bundle;

import com.brivilin.recorder.PlainBaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/** The what's-new page: the features of this version, closed with its button. */
public class WhatIsNewActivity extends PlainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_whats_new_activity);
        findViewById(R.id.screenrec_whats_new_ok).setOnClickListener(v -> finish());
    }
}
