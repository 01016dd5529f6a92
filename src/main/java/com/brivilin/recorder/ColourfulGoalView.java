/*
 * Shows a goal as a horizontal progress bar with an icon and a "current/goal" label, which
 * collapses sideways behind an arrow toggle. A click on the arrow container reports the requested
 * state to the StateListener, and setExpanded then mirrors it on the arrow and scales the
 * extensible region along x. setAchievementPercentage derives the bar width from pixel bounds
 * fixed once in initViews. setType swaps the icon, bar background and arrow colour together.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

public class ColourfulGoalView extends FrameLayout implements GoalView {
    private ImageView arrowView;
    private View extensibleRegion;
    private View percentageView;
    private ImageView iconView;
    private TextView valueText;
    private int padding;
    private int maxWidth;
    private String goalValue;
    private String currentValue;
    private StateListener stateListener;

    public ColourfulGoalView(Context context) {
        this(context, null);
    }

    public ColourfulGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColourfulGoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.screenrec_goal_colourful_view, this);
        findViewById(R.id.goal_colourful_style_arrow_container).setOnClickListener(view -> {
            // The arrow is selected while collapsed, so onToggle receives true when the user asks
            // to open. stateListener must be set before any click.
            boolean selected = arrowView.isSelected();
            stateListener.onToggle(selected);
        });

        arrowView = findViewById(R.id.goal_colourful_style_arrow);
        extensibleRegion = findViewById(R.id.goal_colourful_extensible_region);
        // A left pivot makes scaling along x shrink the region toward its left edge instead of
        // toward its centre.
        extensibleRegion.setPivotX(0F);
        percentageView = findViewById(R.id.goal_colourful_percentage);
        // padding is assigned inside this expression. The usable bar width is the 174 dp spec
        // width minus the arrow size and minus the 16.5 dp padding, and that padding also becomes
        // the bar's minimum width.
        maxWidth = DimenUtils.dipToPx(getContext(),  GoalSpecs.COLOURFUL_WIDTH_DP[0])
                - getResources().getDimensionPixelSize(R.dimen.screenrec_live_goal_arrow_size)
                - (padding = DimenUtils.dipToPx(getContext(), 16.5f));
        iconView = findViewById(R.id.goal_colourful_icon);
        valueText = findViewById(R.id.goal_colourful_value);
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
        // The value is only stored; the label shows it on the next setCurrentValue call.
        this.goalValue = goalValue;
    }

    @Override
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        // goalValue must already be set, or String.format prints "null" in its place.
        valueText.setText(String.format("%s/%s", this.currentValue, goalValue));
    }

    @Override
    public void setAchievementPercentage(int percentage) {
        // Width grows linearly from padding at 0 percent to maxWidth at 100. With maxWidth 300 px
        // and padding 40 px, 50 percent gives 40 + 260 * 0.5 = 170 px.
        final int realWidth = padding + (int) ((maxWidth - padding) * (percentage / 100.0F));
        // The cast is to FrameLayout.LayoutParams, so the bar's parent in the layout must be a
        // FrameLayout.
        LayoutParams lp = (LayoutParams) percentageView.getLayoutParams();
        // At 100 percent or more the bar fills its parent instead of using the computed width.
        lp.width = (percentage >= 100 ? LayoutParams.MATCH_PARENT : realWidth);
        percentageView.setLayoutParams(lp);
    }

    @Override
    public void setType(int type) {
        if (type == 1) {
            iconView.setImageResource(R.drawable.screenrec_live_goal_colourful_yellow_icon);
            percentageView.setBackgroundResource(R.drawable.screenrec_live_goal_colourful_donation_progress_foreground);
            arrowView.setImageResource(R.drawable.screenrec_live_goal_yellow_horizontal_arrow_selector);
        } else if (type == 0) {
            iconView.setImageResource(R.drawable.screenrec_live_goal_colourful_blue_icon);
            percentageView.setBackgroundResource(R.drawable.screenrec_live_goal_colourful_subscription_progress_foreground);
            arrowView.setImageResource(R.drawable.screenrec_live_goal_blue_arrow_selector);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
