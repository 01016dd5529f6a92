/*
 * Contract shared by the goal styles: the host pushes values and expand state in, and the view
 * reports arrow toggles through StateListener.
 */
package com.brivilin.recorder;

import android.view.View;

public interface GoalView {
    void setGoalValue(String goalValue);
    void setCurrentValue(String currentValue);
    void setAchievementPercentage(int percentage);
    void setExpanded(boolean expanded);
    void setType(int type);
    void setStateListener(StateListener listener);
    View getView();

    interface StateListener {
        void onToggle(boolean open);
    }
}
