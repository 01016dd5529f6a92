/*
 * Shows a walkthrough overlay over the promotion video list, filled with a sample video entry
 * built from fixed resources. Each constructor runs initViews, which inflates the layout into this
 * frame and looks up its children by id. Tapping the sample entry's menu swaps the top arrows for
 * the menu hint, and tapping the confirm control hides the whole overlay. The overlay consumes
 * every touch that reaches it, so the screen underneath cannot be used until the overlay is
 * dismissed.
 */
package com.brivilin.recorder.module.receivead.myvideo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

public class CreatePromotionGuideView extends FrameLayout {

    private View gotItView;
    private View topArrowsView;
    private View videoMenuView;
    private View menusView;
    private ImageView thumbView;
    private TextView nameText;
    private TextView durationText;
    private TextView sizeText;
    private TextView addAdsText;

    public CreatePromotionGuideView(Context context) {
        super(context);
        initViews();
    }

    public CreatePromotionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CreatePromotionGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Must run before any field is read, because every field is assigned here; the ids resolve
     * only after inflate has attached the layout to this view.
     */
    public void initViews() {
        inflate(getContext(), R.layout.screenrec_create_promotion_guide_view, this);
        thumbView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.video_thumb_view);
        thumbView.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_receviead_create_promotion_video_thumb);

        nameText = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_video_name);
        nameText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_create_promotion_guide_name);
        durationText = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.video_duration);
        durationText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_create_promotion_guide_duration);

        sizeText = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_video_size);
        // The size label comes from a format string whose argument is the sample size string, not
        // from a measured file.
        sizeText.setText(getResources().getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_video_size, getResources().getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_create_promotion_guide_size)));

        topArrowsView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_receivead_guide_top_arrows);
        menusView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_receivead_guide_menus);
        videoMenuView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_video_menu);
        // Guide step two hides the arrows that point at the menu and reveals the menu hint;
        // nothing brings the arrows back.
        videoMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topArrowsView.setVisibility(GONE);
                menusView.setVisibility(VISIBLE);
            }
        });

        gotItView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_receivead_guide_got_it);
        // Only hides this overlay by changing its visibility; the overlay stays attached to its
        // parent.
        gotItView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        addAdsText = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_menu_add_ads_layout);
        // The add-ads entry is looked up leniently, so the styling is skipped when the inflated
        // layout has no view with that id.
        if (addAdsText != null) {
            Resources resources = getResources();
            addAdsText.setTextColor(resources.getColor(R.color.screenrec_highlight_color));
            Drawable drawable = resources.getDrawable(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_video_pop_promotion_press);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size to give the icon a size.
            drawable.setBounds(new Rect(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()));
            addAdsText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Returning true claims every touch that the overlay's children do not handle, so taps never
     * fall through to the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
