/*
 * One tappable vertical page: a LiveGoalViewGroup preview above a text mark. A tap marks the page
 * selected and passes its style to the listener; matches lets a caller find the page of a given
 * style.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.screen.recorder.main.donation.ui.view.LiveGoalViewGroup;
import com.screenrecorder.screencapture.videoeditor.R;

/** A page of the goal style chooser: a preview of one style and its "selected" mark; a tap selects it. */
public class GoalSelector extends LinearLayout {

    public interface OnSelectedListener {
        void onSelected(GoalSelector me, int target);
    }

    private final LiveGoalViewGroup preview;
    private final TextView mark;
    /**
     * 0 until setStyle is called; matches compares against it.
     */
    private int style;
    private OnSelectedListener listener;

    public GoalSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        preview = new LiveGoalViewGroup(context);
        addView(preview, new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mark = new TextView(context);
        mark.setId(R.id.goal_selector_mark);
        addView(mark);
        setOnClickListener(v -> {
            setGoalSelected(true);
            // Marks only this page; setOnSelectedListener must have been called before the first
            // tap, as the listener is used without a check.
            listener.onSelected(this, style);
        });
        // Every page starts unselected, showing the "select" text.
        setGoalSelected(false);
    }

    /** Shows a preview of the style with sample values. */
    public void setStyle(int style) {
        this.style = style;
        preview.setStyle(style);
        preview.updateGoal(0, "100", "60", 60);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public boolean matches(int target) {
        return style == target;
    }

    public void setGoalSelected(boolean selected) {
        // The view's selected state and the mark's text change together.
        setSelected(selected);
        mark.setText(selected ? R.string.screenrec_goal_selected : R.string.screenrec_goal_select);
    }
}
