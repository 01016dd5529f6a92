/*
 * Shows a goal as plain text, a name label and a "current/goal" value, beside an arrow toggle that
 * collapses the text sideways. A click on the arrow container sends the requested state to the
 * StateListener, and setExpanded updates the arrow and scales the extensible region along x.
 * Percentage is ignored, and the arrow is white for both types.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

public class TextGoalView extends FrameLayout implements GoalView {
    private ImageView arrowView;
    private View extensibleRegion;
    private TextView nameText;
    private TextView valueText;
    private String goalValue;
    private String currentValue;
    private StateListener stateListener;

    public TextGoalView(Context context) {
        this(context, null);
    }

    public TextGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextGoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.screenrec_goal_text_view, this);
        findViewById(R.id.goal_text_style_arrow_container).setOnClickListener(view -> {
            // Selected means collapsed, so onToggle gets true as a request to open. Set the
            // listener before the first click.
            boolean selected = arrowView.isSelected();
            stateListener.onToggle(selected);
        });

        arrowView = findViewById(R.id.goal_text_style_arrow);
        extensibleRegion = findViewById(R.id.goal_text_extensible_region);
        // A left pivot makes the text shrink toward its left edge when it collapses.
        extensibleRegion.setPivotX(0F);
        nameText = findViewById(R.id.goal_text_name);
        valueText = findViewById(R.id.goal_text_value);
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
        // The value is stored only; it is shown on the next setCurrentValue.
        this.goalValue = goalValue;
    }

    @Override
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        // Set goalValue first, or "null" appears after the slash.
        valueText.setText(String.format("%s/%s", this.currentValue, goalValue));
    }

    @Override
    public void setAchievementPercentage(int percentage) {
        // nothing
    }

    @Override
    public void setType(int type) {
        // The two types differ only in the label text, and other values change nothing.
        if (type == 1) {
            nameText.setText(String.format("%s: ", getResources().getString(R.string.donate)));
            arrowView.setImageResource(R.drawable.screenrec_live_goal_white_arrow_selector);
        } else if (type == 0) {
            nameText.setText(String.format("%s: ", getResources().getString(R.string.screenrec_common_subscribe)));
            arrowView.setImageResource(R.drawable.screenrec_live_goal_white_arrow_selector);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
