/*
 * Shows a goal inside a GoalCircleView with an arrow toggle. A click on the arrow container
 * reports the requested state to a StateListener. The owner answers by calling setExpanded, which
 * flips the arrow's selected state and scales the circle vertically. Goal, current value,
 * percentage and type go straight to the circle, which does its own drawing.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivilin.screen.recorder.main.donation.ui.view.GoalCircleView;
import com.screenrecorder.screencapture.videoeditor.R;

public class CircleGoalView extends FrameLayout implements GoalView {
    private ImageView arrowView;
    private GoalCircleView circleView;
    private StateListener stateListener;

    public CircleGoalView(Context context) {
        this(context, null);
    }

    public CircleGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleGoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.screenrec_goal_circle_view, this);
        // The listener is read at click time, so it must be set before the first click. The
        // selected flag is the inverse of the expanded state, so a collapsed view reports true, a
        // request to open.
        findViewById(R.id.goal_circle_style_arrow_container).setOnClickListener(view -> {
            boolean selected = arrowView.isSelected();
            stateListener.onToggle(selected);
        });

        arrowView = findViewById(R.id.goal_circle_style_arrow);
        circleView = findViewById(R.id.goal_circle_view);
        // A top pivot makes the vertical scale collapse the circle up toward its top edge instead
        // of toward its centre.
        circleView.setPivotY(0F);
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
        circleView.animate().scaleY((expanded ? 1.0F : 0.0F)).setDuration(100).start();
    }

    @Override
    public void setGoalValue(String goalValue) {
        circleView.setGoalValue(goalValue);
    }

    @Override
    public void setCurrentValue(String currentValue) {
        circleView.setCurrentValue(currentValue);
    }

    @Override
    public void setAchievementPercentage(int percentage) {
        circleView.setAchievementPercentage(percentage);
    }

    @Override
    public void setType(int type) {
        // Types other than 0 and 1 keep the current arrow image but are still passed on to the
        // circle.
        if (type == 1) {
            arrowView.setImageResource(R.drawable.screenrec_live_goal_orange_vertical_arrow_selector);
        } else if (type == 0) {
            arrowView.setImageResource(R.drawable.screenrec_live_goal_green_vertical_arrow_selector);
        }
        circleView.setType(type);
    }

    @Override
    public View getView() {
        return this;
    }
}
