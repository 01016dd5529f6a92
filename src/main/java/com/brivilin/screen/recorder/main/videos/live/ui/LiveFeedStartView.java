/*
 * Styles a text view in code as a centered white label on the live-start background, with fixed
 * padding.
 */
package com.brivilin.screen.recorder.main.videos.live.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.screenrecorder.screencapture.videoeditor.R;

/** The "Go live" button over the live videos tab. */
public class LiveFeedStartView extends AppCompatTextView {

    public LiveFeedStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.screenrec_home_live_start);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.screenrec_home_live_start_bg);
        // 12 dp in pixels, and the sides get twice that, so at density 3 the padding is 72 px left
        // and right and 36 px top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
    }
}
