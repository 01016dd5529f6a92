package com.brivilin.recorder.module.receivead.content;

import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/** The promotion content page, opened from the promotion home tab: a title bar and its notice. */
public class PromotionContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_promotion_content_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_promotion_content_title);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
    }

    @Override
    public String getPageName() {
        return "PromotionContentActivity";
    }
}
