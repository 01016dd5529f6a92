package com.brivilin.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.brivilin.recorder.CircleGoalView;
import com.brivilin.recorder.ColourfulGoalView;
import com.brivilin.recorder.DefaultGoalView;
import com.brivilin.recorder.DegreeGoalView;
import com.brivilin.recorder.GoalView;
import com.brivilin.recorder.TextGoalView;

/**
 * Holds the goal view of one style (0 default, 1 colourful, 2 circle, 3 degree, 4 text) and turns
 * its arrow taps into expand / collapse.
 */
public class LiveGoalViewGroup extends FrameLayout {

    public interface StateChangeListener {
        void onStateChanged(boolean expanded);
    }

    private GoalView goalView;
    private StateChangeListener listener;

    public LiveGoalViewGroup(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        removeAllViews();
        switch (style) {
            case 1:
                goalView = new ColourfulGoalView(getContext());
                break;
            case 2:
                goalView = new CircleGoalView(getContext());
                break;
            case 3:
                goalView = new DegreeGoalView(getContext());
                break;
            case 4:
                goalView = new TextGoalView(getContext());
                break;
            default:
                goalView = new DefaultGoalView(getContext());
                break;
        }
        // The arrow is selected while collapsed, so a tap on it asks for the other state.
        goalView.setStateListener(arrowSelected -> {
            goalView.setExpanded(arrowSelected);
            if (listener != null) {
                listener.onStateChanged(arrowSelected);
            }
        });
        addView(goalView.getView());
    }

    public GoalView getGoalView() {
        return goalView;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the goal of the type (1 donation, 0 subscription): "current/goal" and the percentage. */
    public void updateGoal(int type, String goal, String current, int percentage) {
        goalView.setType(type);
        goalView.setGoalValue(goal);
        goalView.setCurrentValue(current);
        goalView.setAchievementPercentage(percentage);
    }
}
