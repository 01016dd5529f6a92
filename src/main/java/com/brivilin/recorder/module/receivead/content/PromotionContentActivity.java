package com.brivilin.recorder.module.receivead.content;

import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.BaseFragment;
import com.brivilin.recorder.PromotionClassicFragment;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionFlipFragment;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * The promotion content page, opened from the promotion home tab: a title bar over the promotion
 * list in the style PromotionConfig picks: the classic list, or the flip pager.
 */
public class PromotionContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_promotion_content_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_promotion_content_title);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            BaseFragment list = PromotionConfig.getInstance(this).isFlipStyleEnabled()
                    ? PromotionFlipFragment.newInstance() : PromotionClassicFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screenrec_promotion_content_container, list)
                    .commit();
        }
    }

    @Override
    public String getPageName() {
        return "PromotionContentActivity";
    }
}
