/*
 * Shows a labelled horizontal progress bar with "current/goal" text, which collapses sideways
 * behind an arrow toggle. A click on the arrow container sends the requested state to the
 * StateListener, and setExpanded then updates the arrow and scales the extensible region along x.
 * The fill width comes from a bar width fixed in initViews, and setType switches the label, arrow
 * and fill drawable as one set.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

public class DefaultGoalView extends FrameLayout implements GoalView {
    private ImageView arrowView;
    private View extensibleRegion;
    private View percentageView;
    private int barWidth;
    private TextView nameText;
    private TextView valueText;
    private String goalValue;
    private String currentValue;
    private StateListener stateListener;

    public DefaultGoalView(Context context) {
        this(context, null);
    }

    public DefaultGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultGoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.screenrec_goal_default_view, this);
        findViewById(R.id.goal_default_style_arrow_container).setOnClickListener(view -> {
            // Selected means collapsed, so onToggle gets true as a request to open. The listener
            // must be set before any click.
            boolean selected = arrowView.isSelected();
            stateListener.onToggle(selected);
        });

        arrowView = findViewById(R.id.goal_default_style_arrow);
        extensibleRegion = findViewById(R.id.goal_default_extensible_region);
        // Scaling along x from the left edge keeps the region anchored there while it shrinks.
        extensibleRegion.setPivotX(0F);
        percentageView = findViewById(R.id.goal_default_percentage);
        // This is the full bar width in pixels: the 212 dp spec width minus the arrow size.
        barWidth = DimenUtils.dipToPx(getContext(), GoalSpecs.DEFAULT_WIDTH_DP[0])
                - getResources().getDimensionPixelSize(R.dimen.screenrec_live_goal_arrow_size);
        nameText = findViewById(R.id.goal_default_name);
        valueText = findViewById(R.id.goal_default_value);
    }

    @Override
    public void setStateListener(StateListener l) {
        stateListener = l;
    }

    @Override
    public void setExpanded(boolean expanded) {
        arrowView.setSelected(!expanded);
        animateScale(expanded);
    }

    private void animateScale(boolean expanded) {
        extensibleRegion.animate().scaleX((expanded ? 1.0F : 0.0F)).setDuration(100).start();
    }

    @Override
    public void setGoalValue(String goalValue) {
        // The value is stored only; the text refreshes on the next setCurrentValue.
        this.goalValue = goalValue;
    }

    @Override
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        // goalValue must be set first, or "null" is shown after the slash.
        valueText.setText(String.format("%s/%s", this.currentValue, goalValue));
    }

    @Override
    public void setAchievementPercentage(int percentage) {
        // The fill scales linearly with no minimum and no clamp here. With a 500 px bar, 40
        // percent gives 200 px, 0 percent gives 0 and 120 percent gives 600 px.
        final int realWidth = (int) (barWidth * (percentage / 100.0F));
        // A fresh RelativeLayout.LayoutParams replaces the old one, so rules or margins set on the
        // fill in the layout are not kept. The parent must be a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(realWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        percentageView.setLayoutParams(lp);
    }

    @Override
    public void setType(int type) {
        // Types other than 0 and 1 leave the label, arrow and fill unchanged.
        if (type == 1) {
            nameText.setText(getResources().getString(R.string.donate));
            arrowView.setImageResource(R.drawable.screenrec_live_goal_yellow_horizontal_arrow_selector);
            percentageView.setBackgroundResource(R.drawable.screenrec_live_goal_default_donation_progress_foreground);
        } else if (type == 0) {
            nameText.setText(getResources().getString(R.string.screenrec_common_subscribe));
            arrowView.setImageResource(R.drawable.screenrec_live_goal_orange_horizontal_arrow_selector);
            percentageView.setBackgroundResource(R.drawable.screenrec_live_goal_default_subscription_progress_foreground);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
